/*
 * Target that DragLayer tells on enter, over and exit while the dragged rect overlaps it.
 */
package com.obsadex.android.guopi.drag;

import android.graphics.Rect;

public interface AreaDropTarget extends DropTarget {

    public void onDragOver(DragItem item, Rect rect);

    public void onDragEnter(DragItem item, Rect rect);

    public void onDragExit(DragItem item, Rect rect);
}
