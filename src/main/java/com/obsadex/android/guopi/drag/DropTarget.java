/*
 * Contract DragLayer checks before a drag (enabled, accepts the item), notifies on enter and exit,
 * and uses to rank overlapping result targets.
 */
package com.obsadex.android.guopi.drag;

import android.graphics.Rect;

import java.util.ArrayList;

public interface DropTarget {

    public boolean acceptsDrop(DragItem item);

    public void onEnterTarget(DragItem item);

    public void onExitTarget(DragItem item);

    public boolean isPreferredOver(DropTarget target);

    public boolean isDropEnabled();

    public Rect getDropRect();

    public ArrayList getDropTargets();
}
