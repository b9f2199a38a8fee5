/*
 * Watches a SnapScrollLayout's vertical animator. When a run ends normally, it hides the overlay
 * and then reports that the position has settled. A run cancelled before its end marks itself, and
 * the end callback that follows is swallowed once.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.animation.Animator;

class ViewAnimationListener
    implements Animator.AnimatorListener
{
    final SnapScrollLayout view;
    // Set when the animation was cancelled before finishing, so the end callback is skipped once.
    private boolean cancelled;

    ViewAnimationListener(SnapScrollLayout view)
    {
        this.view = view;
        this.cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
        // Android calls onAnimationEnd after onAnimationCancel, and the flag makes that end a
        // no-op; the fraction is read from the layout's yAnimator, so a cancel that arrives at
        // fraction 1.0 still counts as a normal end.
        if (this.view.yAnimator.getAnimatedFraction() < 1.0F)
        {
            this.cancelled = true;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // The flag is reset here, so the next run's end is handled normally.
        if (this.cancelled)
            this.cancelled = false;
        else {
            // The overlay is hidden before the settled notice, so listeners see the final state.
            this.view.hideOverlay();
            this.view.notifyPositionSettled();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    }
}
