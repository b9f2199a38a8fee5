/*
 * Animator callback that copies each animated float into the hint view's scalePoint.y and
 * invalidates, so the view redraws on every update.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;

class GaugeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final HintOverlayView view;
  
  GaugeUpdateListener(HintOverlayView view) {
    this.view = view;
  }
  
  public void onAnimationUpdate(ValueAnimator animator) {
	  float value = ((Float)animator.getAnimatedValue()).floatValue();
    this.view.scalePoint.y = value;
    this.view.invalidate();
  }
}
