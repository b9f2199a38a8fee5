/*
 * Copies each frame's fraction into the item's progress and redraws the drag layer, so drawAt can
 * place and scale the ghost.
 */
package com.obsadex.android.guopi.drag;

import android.animation.ValueAnimator;

class DragItemUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		final AnimatedDragItem item;
		DragItemUpdateListener(AnimatedDragItem item) {
			this.item = item;
		}
		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			item.progress = valueAnimator.getAnimatedFraction();
			item.invalidateLayer();
		}
	}
