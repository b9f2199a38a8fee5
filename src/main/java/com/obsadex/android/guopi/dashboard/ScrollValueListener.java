/*
 * Drives programmatic scrolling: each frame of scrollAnimator becomes scrollOffset and restacks
 * every card, the same path drag scrolling takes through GestureCallback.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ValueAnimator;

class ScrollValueListener implements ValueAnimator.AnimatorUpdateListener {

	final DashboardStackView stack;
	
	ScrollValueListener(DashboardStackView stack) {
		this.stack = stack;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		stack.scrollOffset = (Float) animation.getAnimatedValue();
		
		stack.stackItemsFrom(stack.scrollOffset);
	}
}
