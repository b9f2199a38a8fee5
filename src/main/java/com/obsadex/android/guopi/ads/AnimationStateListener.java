/*
 * Bridges the shelf's slide animator to its layout: at the start the buttons are placed for the
 * transition, and at the end they settle into the resting layout of the new state.
 */
package com.obsadex.android.guopi.ads;

import android.animation.Animator;

class AnimationStateListener implements Animator.AnimatorListener {

    final ShelfLayout shelf;

    AnimationStateListener(ShelfLayout shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        shelf.layoutForState();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        shelf.layoutForTransition();
    }
}
