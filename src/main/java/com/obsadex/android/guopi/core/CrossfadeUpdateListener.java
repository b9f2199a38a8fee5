/*
 * Drives the switcher's crossfade. Each frame sets the incoming view's alpha to the animated
 * value. On the final frame the two preview views trade roles, and the old view is hidden, cleared
 * and brought to front before the listener hears the load. If the switcher has marked the
 * transition cancelled, the next frame cancels the animation instead.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;
import android.view.View;

class CrossfadeUpdateListener implements
		android.animation.ValueAnimator.AnimatorUpdateListener {
	CrossfadeUpdateListener(WallpaperSwitcherView owner) {
		this.owner = owner;
	}

	final WallpaperSwitcherView owner;

	/**
	 * Arguments are evaluated left to right, so a holds the old value before b's assignment
	 * replaces it, which makes this one-line swap work.
	 */
	private static <T> T first(T a, T b) {
		return a;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (owner.transitionCancelled) {
			animation.cancel();
		} else {
			owner.nextView.setAlpha((Float) animation.getAnimatedValue());
			if (animation.getAnimatedFraction() == 1) {
				// The two views are swapped, so the one previously shown is then
				// hidden, cleared and brought to front.
				owner.nextView = first(owner.currentView, owner.currentView = owner.nextView);
				owner.nextView.setVisibility(View.INVISIBLE);
				owner.nextView.setAlpha(0);
				owner.nextView.clearBitmap();
				owner.bringChildToFront(owner.nextView);
				owner.notifyLoaded();
			}
		}
	}
}
