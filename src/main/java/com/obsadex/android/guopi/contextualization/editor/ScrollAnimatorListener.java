/*
 * Settles the horizontal scroll animation: when it ends normally, the owner hides its drag overlay
 * and reports the settled position, but an end that follows a cancel before completion is skipped
 * once.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.animation.Animator;

class ScrollAnimatorListener implements Animator.AnimatorListener {
    final SnapScrollLayout owner;

    private boolean cancelled;

    ScrollAnimatorListener(SnapScrollLayout owner) {
        this.owner = owner;
        cancelled = false;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Android calls onAnimationEnd right after onAnimationCancel; a fraction of 1 means the
        // target was reached, so that end still settles.
        if (owner.xAnimator.getAnimatedFraction() < 1.0f) {
            cancelled = true;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!cancelled) {
            owner.hideOverlay();
            owner.notifyPositionSettled();
        } else {
            cancelled = false;
        }

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
