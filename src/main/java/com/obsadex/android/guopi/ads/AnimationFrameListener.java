/*
 * Animator update callback for the shelf view. It moves each shelf slot to the current animated
 * fraction and then redraws the shelf.
 */
package com.obsadex.android.guopi.ads;

import android.animation.ValueAnimator;

import java.util.ArrayList;

class AnimationFrameListener implements ValueAnimator.AnimatorUpdateListener{
	final LaunchableAppShelfView owner;
	
	AnimationFrameListener(LaunchableAppShelfView owner){
		this.owner = owner;
	}
	
	/**
	 * The animator must supply Float values, because getAnimatedValue is cast to Float for each
	 * slot.
	 */
	public void onAnimationUpdate(ValueAnimator animation) {
		for(ShelfBounds b: (ArrayList<ShelfBounds>)owner.slots){
			b.interpolate(((Float)animation.getAnimatedValue()).floatValue());
			// Only when the value is exactly 1 does each slot also get restoreStart, after its
			// final interpolate.
			if(((Float)animation.getAnimatedValue()).floatValue()==1f){
				b.restoreStart();
			}
		}
		owner.invalidate();
	}
}
