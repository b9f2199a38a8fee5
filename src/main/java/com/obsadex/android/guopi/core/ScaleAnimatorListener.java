/*
 * Runs the two phases of the long-press circle on the shared circleAnimator. When an animation
 * ends with the circle at circleEndSize, the same animator restarts backwards to circleStartSize
 * over 300 ms. When one ends at the start size, the circle is hidden, and so is the hold prompt if
 * there is no current page or it has no widgets.
 */
package com.obsadex.android.guopi.core;

import android.animation.Animator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

class ScaleAnimatorListener implements Animator.AnimatorListener {
	final Dashboard owner;

	ScaleAnimatorListener(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	/**
	 * When set to true, the next end callback takes neither branch. Each animation start clears it
	 * again.
	 */
	public boolean canceled = false;
	
	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!canceled) {
	        // The phase is read from the circle's laid-out width, which ResizeAnimatorListener
	        // sets on every frame. A width equal to neither size ends the sequence without doing
	        // anything.
	        if (owner.circleView.getWidth() == Dashboard.circleEndSize) {
	            owner.circleAnimator.cancel();
	            owner.circleAnimator.setInterpolator(new DecelerateInterpolator());
	            owner.circleAnimator.setIntValues(Dashboard.circleEndSize, Dashboard.circleStartSize);
	            owner.circleAnimator.setDuration(300);
	            owner.circleAnimator.start();
	        } else if(owner.circleView.getWidth() == Dashboard.circleStartSize) {
	            owner.circleView.setVisibility(View.INVISIBLE);
	            if (owner.currentPage == null || owner.currentPage.getWidgets().size() == 0) {
	            	owner.hideHoldPrompt();
	            }
	        }
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		canceled = false;
        // Forces the circle visible and opaque, since an earlier end or hide may have left it
        // invisible.
        owner.circleView.setAlpha(1f);
        owner.circleView.setVisibility(View.VISIBLE);
	}
}
