/*
 * On each animator frame, blends PageIndicator's offset, segment width and both paint colours
 * linearly from their start* values to their end* values by the animated fraction, then redraws.
 */
package com.obsadex.android.guopi.core;

import android.animation.ValueAnimator;

import com.obsadex.android.common.ColorUtils;

class PageIndicatorUpdater implements ValueAnimator.AnimatorUpdateListener {	
	final PageIndicator owner;

	PageIndicatorUpdater(PageIndicator pageIndicator) {
		owner = pageIndicator;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The value is a Float because the animator was set up with setFloatValues(0, 1).
		Float fraction = (Float) animation.getAnimatedValue();
		owner.scrollFraction = owner.startOffset + fraction * (owner.endOffset - owner.startOffset);
		// Rounded each frame: startWidth 300, endWidth 0 and fraction 0.25 give 225.
		owner.pageWidth = Math.round(owner.startWidth + fraction * (owner.endWidth - owner.startWidth));
		owner.inactivePaint.setColor(ColorUtils.blendColors(owner.startInactiveColor, owner.endInactiveColor, fraction));
		owner.activePaint.setColor(ColorUtils.blendColors(owner.startActiveColor, owner.endActiveColor, fraction));
		owner.invalidate();
	}
}
