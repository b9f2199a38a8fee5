/*
 * Animator update listener that keeps a dashboard reference but makes no change on any frame.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;

class NoOpAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final Dashboard owner;

	NoOpAnimatorListener(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
        
	}

}
