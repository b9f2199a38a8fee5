/*
 * Copies each animated Integer into the widget's backgroundAlpha, then calls applyBackgroundColor
 * so the new value takes effect; the animator must yield Integer values.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;

class IntAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final WidgetLayout owner;

    IntAnimationListener(WidgetLayout widgetLayout) {
        this.owner = widgetLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.backgroundAlpha = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.owner.applyBackgroundColor();
    }
}
