/*
 * Callback contract that receives a SnapScrollLayout with drag or move coordinates, a finish
 * notice, or a toggled flag.
 */
package com.obsadex.android.guopi.contextualization.editor;

public abstract interface ViewDragCallback
{
    public abstract void onDrag(SnapScrollLayout layout, float x, float y);

    public abstract void onFinish(SnapScrollLayout layout);

    public abstract void onMove(SnapScrollLayout layout, float x, float y);

    public abstract void onToggle(SnapScrollLayout layout, boolean toggled);
}
