/*
 * Makes the dashboard's circle view invisible when an animation it listens to ends. Android also
 * calls onAnimationEnd after a cancel, so a cancelled animation hides the circle too.
 */
package com.obsadex.android.guopi.core;

import android.animation.Animator;
import android.view.View;

class HideOnEndListener implements Animator.AnimatorListener {
	final Dashboard owner;

	HideOnEndListener(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
        owner.circleView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
