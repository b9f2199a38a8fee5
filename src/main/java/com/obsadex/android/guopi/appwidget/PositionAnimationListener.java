/*
 * Moves and sizes the drop indicator: each frame sets every edge of currentRect with lerpInt
 * between animStartRect and animTargetRect at the animated value, then places the indicator on
 * that rectangle.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;

class PositionAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final DashboardDragLayout owner;

    PositionAnimationListener(DashboardDragLayout dashboardDragLayout) {
        this.owner = dashboardDragLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.owner.currentRect.left = this.owner.lerpInt(this.owner.animStartRect.left, this.owner.animTargetRect.left, floatValue);
        this.owner.currentRect.top = this.owner.lerpInt(this.owner.animStartRect.top, this.owner.animTargetRect.top, floatValue);
        this.owner.currentRect.right = this.owner.lerpInt(this.owner.animStartRect.right, this.owner.animTargetRect.right, floatValue);
        this.owner.currentRect.bottom = this.owner.lerpInt(this.owner.animStartRect.bottom, this.owner.animTargetRect.bottom, floatValue);
        // The position is set through setX and setY and the size through a layout at 0,0; e.g. a
        // rectangle from (10,20) to (110,70) places the indicator at x 10, y 20 and sizes it 100
        // by 50.
        this.owner.dropIndicator.setX((float) this.owner.currentRect.left);
        this.owner.dropIndicator.setY((float) this.owner.currentRect.top);
        this.owner.dropIndicator.layout(0, 0, this.owner.currentRect.width(), this.owner.currentRect.height());
    }
}
