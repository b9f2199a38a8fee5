/*
 * Whenever the content is laid out again, recomputes the owner's scroll bounds from the content
 * and owner sizes and animates the active wrapper back inside them on each allowed axis.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.view.View;

class ScrollLayoutChangeListener implements View.OnLayoutChangeListener {
    final SnapScrollLayout owner;

    ScrollLayoutChangeListener(SnapScrollLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View source, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View wrapper = owner.getActiveWrapper();
        // The bounds keep the top-left between minus the overflow and 0: content 1000 px wide in a
        // 400 px owner gives minScrollX -600 and maxScrollX 0.
        owner.minScrollX = 0;
        owner.minScrollX = owner.minScrollX-(owner.content.getWidth()-owner.getWidth());
        owner.maxScrollX = 0;
        owner.minScrollY = 0;
        owner.minScrollY = owner.minScrollY-(owner.content.getHeight()-owner.getHeight());
        owner.maxScrollY = 0;
        float newX = wrapper.getX();
        float newY = wrapper.getY();
        // A disallowed axis keeps its current coordinate.
        if (owner.isAllowHorizontalScroll()) {
            newX = Math.min(owner.maxScrollX, Math.max(owner.minScrollX, wrapper.getX()));
        }
        if (owner.isAllowVerticalScroll()) {
            newY = Math.min(owner.maxScrollY, Math.max(owner.minScrollY, wrapper.getY()));
        }
        owner.moveContentTo(newX, newY, true);
    }
}
