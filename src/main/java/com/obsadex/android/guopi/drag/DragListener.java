/*
 * Drag start and end callbacks; canDrag decides HOME over HERE on unresolved drops.
 */
package com.obsadex.android.guopi.drag;

public interface DragListener {
    public void onDragStart(DragData source);

    public boolean canDrag(DragData source);

    public void onDragEnd(DragData source);
}
