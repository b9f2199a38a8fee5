/*
 * Keeps the dashboard moving after a drag until it reaches the touch start position. Each frame
 * moves it by the last drag speed times the elapsed time, scaled up by the animated value. It then
 * shows the page indicator and schedules its hiding.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;

class OffsetAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	OffsetAnimatorUpdateListener(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {			
		float dt = System.currentTimeMillis() - owner.lastDragTime;
		
		float dy = owner.lastDragY * dt;
		
		// scale the step by the animated value
		dy *= ((Float)animation.getAnimatedValue()) + 1.0f;
		
		// The result is divided by 1000, so a speed of 500 with dt 16 ms and an animated value of
		// 0.5 gives 500 * 16 * 1.5 / 1000 = 12 px.
		dy /= 1000;
		
		float newY = RootView.dashboard.getY() + dy;
		
		// Stops once the dashboard reaches or passes touchStartY in the drag's direction, snapping
		// to it and cancelling the pull animation.
		if (owner.lastDragY < 0 && newY <= owner.touchStartY || owner.lastDragY > 0 && newY >= owner.touchStartY) {
			newY = owner.touchStartY;
			owner.scrolling = false;
			owner.pullAnimator.cancel();
		}
		
		owner.applyScrollOffset(newY);
		
		owner.lastDragTime = System.currentTimeMillis();
		
		RootView.pageIndicator.show();
		// hide the page indicator again after a delay
		RootView.handler.postDelayed(new ResetDelayRunnable(this), 3000);
		
	}
}
