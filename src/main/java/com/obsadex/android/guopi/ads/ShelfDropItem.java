/*
 * Drop handler for items dropped on a LaunchableAppShelfView. It remembers a slot index and, when
 * the drop opens app info, first inserts the dragged source into the shelf at that slot.
 */
package com.obsadex.android.guopi.ads;

import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.drag.DragListener;
import com.obsadex.android.guopi.drag.DropHandler;

public class ShelfDropItem extends DropHandler {

    final LaunchableAppShelfView shelf;
    private int insertIndex;

    public ShelfDropItem(LaunchableAppShelfView shelf, DragData data, DragListener listener, Rect rect, Point point) {
        super(data, listener, rect, point);

        // -1 means no slot has been chosen, so openAppInfo inserts nothing until setInsertIndex
        // gives zero or more.
        insertIndex = -1;
        this.shelf = shelf;
    }

    public void setInsertIndex(int index) {
        insertIndex = index;
    }

    @Override
    protected void resolveDrop() {
        super.resolveDrop();
    }

    @Override
    protected void openAppInfo() {
        // Put the dropped item into the shelf at the chosen slot
        if (insertIndex > -1) {
            getShelf().insertItem(getSource(), insertIndex);
        }

        super.openAppInfo();
    }

    protected LaunchableAppShelfView getShelf() {
        // The cast throws a ClassCastException unless the handler's listener is a
        // LaunchableAppShelfView.
        return (LaunchableAppShelfView) getListener();
    }
}
