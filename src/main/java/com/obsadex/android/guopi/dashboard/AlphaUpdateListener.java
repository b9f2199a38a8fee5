/*
 * Copies each value of DashboardOverlay's fade animator onto the alpha of both its backdrop and
 * its menu view, so the two fade together.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DashboardOverlay owner;

    AlphaUpdateListener(DashboardOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator v) {
        Float a = (Float) v.getAnimatedValue();
        owner.backdrop.setAlpha(a.floatValue());
        owner.touchView.setAlpha(a.floatValue());
    }
}
