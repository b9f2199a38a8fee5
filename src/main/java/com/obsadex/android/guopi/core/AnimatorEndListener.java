package com.obsadex.android.guopi.core;

import android.animation.Animator;

/**
 * Stops the drag renderer when the animation ends.
 */
class AnimatorEndListener implements Animator.AnimatorListener {
	AnimatorEndListener(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.finishDrag();
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}
}
