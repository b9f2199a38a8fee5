/*
 * Maps each X animator frame to scrollX and notifies the callback with the new position.
 */
package com.obsadex.android.pager;

import android.animation.ValueAnimator;

class XUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final PagingScroller scroller;

	XUpdateListener( PagingScroller scroller )
	{
		this.scroller = scroller;
	}

	@Override
	public final void onAnimationUpdate( ValueAnimator animation )
	{
		float delta = scroller.xTarget - scroller.xBase;
		// scrollX moves linearly with the fraction: a base of 0, a target of -300 and a fraction
		// of 0.5 give -150; crossing xMin or xMax clamps scrollX there and snaps to that edge.
		scroller.scrollX = scroller.xBase
				+ (Float) animation.getAnimatedValue() * delta;
		if ( scroller.scrollX >= scroller.xMax )
		{
			scroller.scrollX = scroller.xMax;
			scroller.snapXToPage();
		}
		else if (scroller.scrollX <= scroller.xMin) {
			scroller.scrollX = scroller.xMin;
			scroller.snapXToPage();
		}
		
		scroller.notifyPositionChanged();
	}
}
