/*
 * Copies each animated Integer into the widget's chromeAlpha and then calls applyChromeAlpha. The
 * animator must yield Integer values, or the cast fails.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;

class ColourAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final WidgetLayout owner;

    ColourAnimationListener(WidgetLayout widgetLayout) {
        this.owner = widgetLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.chromeAlpha = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.owner.applyChromeAlpha();
    }
}
