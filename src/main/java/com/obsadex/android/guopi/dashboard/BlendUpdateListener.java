/*
 * On each animation frame, interpolates the owning RevealView's currentRect between fromRect and
 * toRect by the animated value, then invalidates the view so it redraws with the new rect.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ValueAnimator;

import com.obsadex.android.common.RectUtils;

class BlendUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RevealView owner;

    BlendUpdateListener(RevealView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator v) {
        Float t = (Float) v.getAnimatedValue();
        owner.currentRect = RectUtils.interpolateRectF(owner.fromRect, owner.toRect, t.floatValue());
        owner.invalidate();
    }
}
