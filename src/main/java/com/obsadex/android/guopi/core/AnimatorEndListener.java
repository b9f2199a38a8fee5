package com.obsadex.android.guopi.core;

import android.animation.Animator;

/**
 * Refreshes the drag layer's drop targets when the scroll animation ends (the dashboard has moved).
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
		owner.refreshDropTargets();
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}
}
