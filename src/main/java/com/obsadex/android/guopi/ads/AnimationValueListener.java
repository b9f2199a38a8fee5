/*
 * Animator update callback that copies each animated Float into the shelf view's dragScale field
 * and requests a redraw.
 */
package com.obsadex.android.guopi.ads;

import android.animation.ValueAnimator;

class AnimationValueListener implements ValueAnimator.AnimatorUpdateListener{
	final LaunchableAppShelfView owner;
	
	AnimationValueListener(LaunchableAppShelfView owner){
		this.owner = owner;
	}
	
	public void onAnimationUpdate(ValueAnimator animation) {
		owner.dragScale = (Float)animation.getAnimatedValue();
		owner.invalidate();
	}
}
