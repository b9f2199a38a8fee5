/*
 * Reveals the root view's sheet once per cycle of overlayShown. On the first frame at or past 1%
 * of the animation, it reveals the sheet's content, with touch enabled only when the sheet isn't
 * locked.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;

class FractionThresholdListener implements ValueAnimator.AnimatorUpdateListener {
	FractionThresholdListener(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;
	
	@Override
	public void onAnimationUpdate(final ValueAnimator anim) {
		

		
		// show the sheet once, as soon as the animation passes 1%
		if (!owner.overlayShown && anim.getAnimatedFraction() >= 0.01f) {
			if (owner.sheetView != null) {
				final boolean touchEnabled = !owner.sheetView.isLocked();
				owner.sheetView.revealContent(true, touchEnabled);
			}
			// Set even when there is no sheet, so later frames skip the check until something
			// resets it.
			owner.overlayShown = true;
		}
		
	}
}
