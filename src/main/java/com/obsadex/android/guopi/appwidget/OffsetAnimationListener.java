/*
 * Cross-fades the widget's background: each frame stores ColorUtils.blendColors of previousColor
 * and targetColor at the animated value into color, then reapplies the background colour.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;

import com.obsadex.android.common.ColorUtils;

class OffsetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final WidgetLayout owner;

    OffsetAnimationListener(WidgetLayout widgetLayout) {
        this.owner = widgetLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.owner.color = ColorUtils.blendColors(this.owner.previousColor, this.owner.targetColor, floatValue);
        this.owner.applyBackgroundColor();
    }
}
