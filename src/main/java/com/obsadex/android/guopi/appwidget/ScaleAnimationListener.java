/*
 * Scales the widget uniformly to each animated Float. At a value of exactly 4.0, visibility
 * follows the animator's position: VISIBLE at fraction 0 and INVISIBLE at fraction 1. No other
 * value changes visibility.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

class ScaleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final WidgetLayout owner;

    ScaleAnimationListener(WidgetLayout widgetLayout) {
        this.owner = widgetLayout;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.owner.setScaleX(floatValue);
        this.owner.setScaleY(floatValue);
        if (floatValue == 4.0f) {
            if (valueAnimator.getAnimatedFraction() == 0.0f) {
                this.owner.setVisibility(0);
            } else if (valueAnimator.getAnimatedFraction() == 1.0f) {
                this.owner.setVisibility(4);
            }
        }
    }
}
