/*
 * Animates a resize: each frame sets every edge of the owner's gridRect with lerpInt between
 * resizeStartRect and resizeTargetRect at the animated value, then resizes the selected widget to
 * that rectangle.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;

class BoundsAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final DashboardDragLayout owner;

    BoundsAnimationListener(DashboardDragLayout dashboardDragLayout) {
        this.owner = dashboardDragLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.owner.gridRect.left = this.owner.lerpInt(this.owner.resizeStartRect.left, this.owner.resizeTargetRect.left, floatValue);
        this.owner.gridRect.top = this.owner.lerpInt(this.owner.resizeStartRect.top, this.owner.resizeTargetRect.top, floatValue);
        this.owner.gridRect.right = this.owner.lerpInt(this.owner.resizeStartRect.right, this.owner.resizeTargetRect.right, floatValue);
        this.owner.gridRect.bottom = this.owner.lerpInt(this.owner.resizeStartRect.bottom, this.owner.resizeTargetRect.bottom, floatValue);
        // With no selected widget there is nothing to resize, so the animator is cancelled;
        // gridRect has still been updated for this frame.
        if (this.owner.selectedWidget != null) {
            this.owner.resizeWidgetToRect(this.owner.selectedWidget, this.owner.gridRect);
        } else {
            this.owner.resizeAnimator.cancel();
        }
    }
}
