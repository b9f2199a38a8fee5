/*
 * On each animation frame, resizes the dashboard's circle view to the animated square size and
 * keeps it centred on the long-press point.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;

class ResizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final Dashboard owner;

	ResizeAnimatorListener(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		Integer newSize = (Integer)animation.getAnimatedValue();
		owner.circleView.layout(0, 0, newSize, newSize);
        // Integer division of the size: size 120 pressed at (400, 300) puts the circle's top-left
        // at (340, 240).
        owner.circleView.setX(owner.longPressEvent.getX() - (newSize.intValue() / 2));
        owner.circleView.setY(owner.longPressEvent.getY() - (newSize.intValue() / 2));
	}
}
