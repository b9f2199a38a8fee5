/*
 * Forwards every frame of an AnimatorManager's animators to that manager's controller, which is
 * asked to refresh the manager's item.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.ValueAnimator;

class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener 
{
	final AnimatorManager owner;
	
	AnimatorUpdateHandler(AnimatorManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) 
	{
		this.owner.controller.refreshItem(owner.item);
	}
}
