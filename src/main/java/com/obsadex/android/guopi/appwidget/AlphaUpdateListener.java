/*
 * Copies each frame's integer value from the fade animator into the title view's fade paint alpha,
 * then redraws so the icon fades.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final WidgetTitleView widget;

  AlphaUpdateListener(WidgetTitleView widget) {
    this.widget = widget;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The cast needs int values, which fadeIn and fadeOut supply with setIntValues.
    int alpha = (Integer) animation.getAnimatedValue();

    widget.fadePaint.setAlpha(alpha);
    widget.invalidate();
  }
}
