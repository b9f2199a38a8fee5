/*
 * Shows the root view's folder view when a fade starts; when the fade ends, hides it only if its
 * alpha finished at 0. A fade to full alpha therefore leaves the folder visible, and a fade to 0
 * hides it.
 */
package com.obsadex.android.guopi.core;

import android.animation.Animator;
import android.view.View;

class FadeAnimatorListener implements Animator.AnimatorListener {
	FadeAnimatorListener(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (owner.folderView.getAlpha() == 0) {
			owner.folderView.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		owner.folderView.setVisibility(View.VISIBLE);
		
	}
}
