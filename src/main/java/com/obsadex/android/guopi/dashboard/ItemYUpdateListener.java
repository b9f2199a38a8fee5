/*
 * Moves the tail cards as one block while shiftAnimator runs. The animated value is the first tail
 * card's y, and each next card sits one slot lower: y 400, height 300 and gap 20 give 400, 720,
 * 1040.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ValueAnimator;

class ItemYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final DashboardStackView stack;

	ItemYUpdateListener(DashboardStackView stack) {
		this.stack = stack;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float y = (Float) animation.getAnimatedValue();
		
		for (int i = 0; i < stack.tailItems.size(); i++) {
			DashboardOverlay item = (DashboardOverlay) stack.tailItems.get(i);
			item.setY(y);
			
			y += (DashboardStackView.itemHeight + DashboardStackView.itemGap);
		}
	}
}
