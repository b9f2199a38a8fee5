/*
 * Target that DragLayer asks to turn a drop into a DropResult.
 */
package com.obsadex.android.guopi.drag;

import android.graphics.Rect;

public interface ResultDropTarget extends DropTarget {
    public DropResult resolveDrop(DragItem item, Rect rect);
}
