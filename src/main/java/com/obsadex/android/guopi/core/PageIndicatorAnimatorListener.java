package com.obsadex.android.guopi.core;

import android.animation.Animator;

/**
 * Redraws the indicator once its transition to a new page set has ended, so the last frame shows
 * the final marker.
 */
class PageIndicatorAnimatorListener implements Animator.AnimatorListener {
	final PageIndicator owner;

	PageIndicatorAnimatorListener(PageIndicator pageIndicator) {
		owner = pageIndicator;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Only the end redraws; a cancelled transition gets no extra redraw here.
		owner.invalidate();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
