/*
 * Runs the item's onSettled hook when the overshoot animation ends. Start, cancel and repeat
 * callbacks do nothing.
 */
package com.obsadex.android.guopi.drag;

import android.animation.Animator;

class OvershootEndListener implements Animator.AnimatorListener {
		final AnimatedDragItem item;
		OvershootEndListener(AnimatedDragItem item) {
			this.item = item;
		}
		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			item.onSettled();
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}
	}
