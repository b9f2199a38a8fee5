/*
 * Y counterpart of XAnimatorListener. A cancel suppresses onFlingEnd for the end that follows, and
 * every end clears yAnimating. At the start of a snapping fling, yBase is moved toward yTarget by
 * the fling's vertical velocity times the time since the last move, but only when that time is
 * under 100 ms.
 */
package com.obsadex.android.pager;

import android.animation.Animator;

import com.obsadex.android.guopi.activities.GuopiActivity;

class YAnimatorListener implements Animator.AnimatorListener
{
	final PagingScroller scroller;
	boolean cancelled = false;
	
	YAnimatorListener( PagingScroller scroller )
	{
		this.scroller = scroller;
		this.cancelled = false;
	}

	@Override
	public void onAnimationCancel( Animator animation )
	{
		cancelled = true;
	}

	@Override
	public void onAnimationEnd( Animator animation )
	{
		if (!cancelled) {
			scroller.notifyFlingEnd();
		}
		cancelled = false;
		scroller.yAnimating = false;
	}

	@Override
	public void onAnimationRepeat( Animator animation )
	{
	}

	@Override
	public void onAnimationStart( Animator animation )
	{
		if ( scroller.xSnapping && scroller.fling != null )
		{
			long time = scroller.gestureTracker.getTimeSinceLastMove();
			if ( time >= 100 )
			{
				GuopiActivity.logMessage( "SCROLL", "Didn't adjust position, took: " + time );
			}
			else
			{
				// Example: 50 ms at a velocityY of -800 gives 40, which is added when the target
				// lies above the base.
				int off = Math.round( Math.abs( time * scroller.fling.velocityY / 1000.0f ) );
				if ( scroller.yBase >= scroller.yTarget )
				{
					PagingScroller.subtractYOffset( scroller, off );
					GuopiActivity.logMessage( "SCROLL", "Subtracting " + off + " from position ("
							+ time + ")" );
				}
				else
				{
					PagingScroller.addYOffset( scroller, off );
					GuopiActivity.logMessage( "SCROLL", "Adding " + off + " to position (" + time
							+ ")" );
				}
			}
		}
	}
}
