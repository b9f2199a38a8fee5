/*
 * Reacts to the X animator's lifecycle events for a PagingScroller. A cancel marks the animation,
 * so the end that follows clears xAnimating without sending onFlingEnd; only an uninterrupted
 * finish reports the fling end. At the start of a snapping fling, it moves xBase toward xTarget by
 * the distance the fling velocity covers in the time since the last touch move, provided that time
 * is under 100 ms.
 */
package com.obsadex.android.pager;

import android.animation.Animator;

import com.obsadex.android.guopi.activities.GuopiActivity;

class XAnimatorListener implements Animator.AnimatorListener
{
	final PagingScroller scroller;
	boolean cancelled = false;
	
	XAnimatorListener( PagingScroller scroller )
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
		// The flag is reset on every end, so the next animation starts unmarked.
		cancelled = false;
		scroller.xAnimating = false;
	}

	@Override
	public void onAnimationRepeat( Animator animation )
	{
	}

	@Override
	public void onAnimationStart( Animator animation )
	{
		if ( scroller.xSnapping && scroller.fling != null && !scroller.fling.snappedX )
		{
			long time = scroller.gestureTracker.getTimeSinceLastMove();
			if ( time >= 100 )
			{
				GuopiActivity.logMessage( "SCROLL", "Didn't adjust position, took: " + time );
			}
			else
			{
				// Example: 40 ms at a velocityX of 1500 gives 60, which is subtracted when the
				// target lies below the base.
				int off = Math.round( Math.abs( time * scroller.fling.velocityX / 1000.0f ) );
				if ( scroller.xBase >= scroller.xTarget )
				{
					PagingScroller.subtractXOffset( scroller, off );
					GuopiActivity.logMessage( "SCROLL", "Subtracting " + off
							+ " from position (" + time + ")" );
				}
				else
				{
					PagingScroller.addXOffset( scroller, off );
					GuopiActivity.logMessage( "SCROLL", "Adding " + off
							+ " to position (" + time + ")" );
				}
			}
		}
	}
}
