/*
 * When the return animation ends, runs the item's onReturnEnd hook. If the item was dropped, it
 * also removes the item from the drag layer, which stops it being drawn.
 */
package com.obsadex.android.guopi.drag;

import android.animation.Animator;

class ReturnEndListener implements Animator.AnimatorListener {
		final AnimatedDragItem item;
		ReturnEndListener(AnimatedDragItem item) {
			this.item = item;
		}

		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			item.onReturnEnd();
			if (item.isDropped()) {
				item.handOver();
			}
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}
	}
