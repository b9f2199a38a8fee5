/*
 * Applies each fadeAnimator value to the overlay's alpha, making the view VISIBLE above zero and
 * INVISIBLE at exactly zero. At full alpha it restarts loopAnimator for what remains of 800 ms
 * after the fade, 400 ms after a 400 ms fade-in.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ValueAnimator;
import android.view.View;

class FadeVisibilityListener implements ValueAnimator.AnimatorUpdateListener {
	final FadeOverlayView view;

	FadeVisibilityListener(FadeOverlayView v) {
		view = v;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		float alphaValue = (Float) animator.getAnimatedValue();

		if (alphaValue > 0f && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		} else if (alphaValue == 0f && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.INVISIBLE);
		}

		view.setAlpha(alphaValue);

		// once fully shown, run the overlay pulse for the rest of 800 ms
		if (alphaValue == 1f) {
			view.loopAnimator.cancel();
			view.loopAnimator.setDuration(800 - view.fadeAnimator.getDuration());
			view.loopAnimator.start();
		}
	}
}
