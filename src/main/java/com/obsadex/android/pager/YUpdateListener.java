/*
 * Maps each Y animator frame to scrollY and notifies the callback with the new position.
 */
package com.obsadex.android.pager;

import android.animation.ValueAnimator;

class YUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final PagingScroller scroller;

	YUpdateListener( PagingScroller scroller )
	{
		this.scroller = scroller;
	}

	@Override
	public final void onAnimationUpdate( ValueAnimator animation )
	{
		float delta = scroller.yTarget - scroller.yBase;
		// scrollY moves linearly from yBase to yTarget with the fraction; reaching yMin or yMax
		// clamps scrollY there and starts a snap back to that edge.
		scroller.scrollY = scroller.yBase
				+ (Float) animation.getAnimatedValue()
				* delta;
		if ( scroller.scrollY >= scroller.yMax )
		{
			scroller.scrollY = scroller.yMax;
			scroller.snapYToPage();
		}
		else if ( scroller.scrollY <= scroller.yMin )
		{
			scroller.scrollY = scroller.yMin;
			scroller.snapYToPage();
		}
		
		scroller.notifyPositionChanged();
	}
}
