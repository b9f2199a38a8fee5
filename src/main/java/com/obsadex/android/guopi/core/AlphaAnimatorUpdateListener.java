/*
 * Feeds each frame of a float animation into the root view's scroll offset, and clears its
 * scrolling flag once the animated value equals the root view's targetY.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;

class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	AlphaAnimatorUpdateListener(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		owner.applyScrollOffset(((Float)animation.getAnimatedValue()));
		if (((Float)animation.getAnimatedValue()) == owner.targetY) {
			owner.scrolling = false;
		}
	}
}
