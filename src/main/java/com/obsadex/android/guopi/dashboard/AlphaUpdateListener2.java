/*
 * Copies each value of FadeOverlayView's loopAnimator into overlayAlpha and invalidates the view,
 * so onDraw repaints the full-view overlay at that alpha.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ValueAnimator;

class AlphaUpdateListener2 implements ValueAnimator.AnimatorUpdateListener {
	final FadeOverlayView view;

	AlphaUpdateListener2(FadeOverlayView v) {
		view = v;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float alphaValue = (Float) animation.getAnimatedValue();

		view.overlayAlpha = alphaValue;
		view.invalidate();
	}

}
