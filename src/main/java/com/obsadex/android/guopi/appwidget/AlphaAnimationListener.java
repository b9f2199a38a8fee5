/*
 * Passes each animated Float from the ValueAnimator to the widget's applyFade, so the animator's
 * range sets the fade level on every frame.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;

class AlphaAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final WidgetLayout owner;

    AlphaAnimationListener(WidgetLayout widgetLayout) {
        this.owner = widgetLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.applyFade(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
