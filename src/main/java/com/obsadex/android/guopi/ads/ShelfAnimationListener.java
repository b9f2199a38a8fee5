/*
 * Drives the shelf's vertical scale: on each animator frame it copies the animated Float into
 * shelf.scale.y and invalidates the shelf so it redraws.
 */
package com.obsadex.android.guopi.ads;

import android.animation.ValueAnimator;

class ShelfAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final LaunchableAppShelfView shelf;

    ShelfAnimationListener(LaunchableAppShelfView shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.shelf.scale.y = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.shelf.invalidate();
    }
}
