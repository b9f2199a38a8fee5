/*
 * Turns touch gestures into two-axis paged scrolling and reports the result through a
 * ScrollCallback. Touch events feed a TouchScroller, whose position becomes scrollX/scrollY while
 * dragging; on release, the fling it computes is played by one ValueAnimator per axis. Each
 * animator runs a 0 to 1 fraction that the update listeners map between the Base and Target
 * fields, clamping to the Min/Max fields and snapping back when these are crossed. Pages are
 * counted down from the maximum scroll: page n sits at the maximum scroll minus n times the snap
 * interval. reset detaches the listeners, after which the animators no longer move the scroll
 * position.
 */
package com.obsadex.android.pager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.obsadex.android.gesture.TouchSample;
import com.obsadex.android.gesture.TouchScroller;
import com.obsadex.android.guopi.activities.GuopiActivity;

public class PagingScroller
{

	/**
	 * Start point of the current animation per axis, read by the update listeners and shifted by
	 * the start listeners before the first frame.
	 */
	float xBase = 0.0f, yBase = 0.0f;
	/**
	 * Clamp bounds checked on every frame; they are infinite for plain animations, so only fling
	 * animations with finite bounds clamp.
	 */
	float xMin = Float.NEGATIVE_INFINITY, yMin = Float.NEGATIVE_INFINITY;
	float xTarget = 0.0f, yTarget = 0.0f;
	float xMax = Float.POSITIVE_INFINITY, yMax = Float.POSITIVE_INFINITY;
	/**
	 * Divisor in the edge-snap and scrollToX durations; left at Float.MAX_VALUE, those durations
	 * truncate to 0, no animation starts and the scroll position stays put until setScrollScale
	 * sets a real speed.
	 */
	private float xSpeed = Float.MAX_VALUE, ySpeed = Float.MAX_VALUE;
	/**
	 * Current page per axis, where 0 is the page at the maximum scroll position.
	 */
	private int pageX = 0, pageY = 0;

	private ValueAnimator xAnimator, yAnimator;
	/**
	 * Last fling computed on ACTION_UP, read by the animator start listeners.
	 */
	TouchSample fling;
	TouchScroller gestureTracker;
	private ScrollCallback callback;

	float scrollX = 0.0f, scrollY = 0.0f;
	boolean xAnimating = false, yAnimating = false;
	boolean xSnapping = false;
	private boolean touching = false;
	
	/**
	 * With these left at 0, the fling speed check on release passes for any finite velocity.
	 */
	private float minXFling = 0, minYFling = 0;
	
	public static final float BOUNDS_SIZE = GuopiActivity.scaleDp(500.0f);
	public static final float MARGIN_SIZE = GuopiActivity.scaleDp(10.0f);

	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * initAnimators registers them.
	 */
	protected Animator.AnimatorListener xEndListener = new XAnimatorListener( this );
	protected ValueAnimator.AnimatorUpdateListener xUpdateListener = new XUpdateListener( this );

	protected Animator.AnimatorListener yEndListener = new YAnimatorListener( this );
	protected ValueAnimator.AnimatorUpdateListener yUpdateListener = new YUpdateListener( this );

	private void startXAnimation( float startPosition, float endPosition, float leftBound, float rightBound, long time, boolean snapping )
	{
		xSnapping = snapping;
		xTarget = endPosition;
		xBase = startPosition;
		xMin = leftBound;
		xMax = rightBound;

		// Cancelling runs the end listener, which clears xAnimating, so xAnimating is set only
		// after the cancel. A time of 0 starts nothing and leaves scrollX where it is.
		if ( xAnimator.isRunning() )
		{
			xAnimator.cancel();
		}

		if ( time > 0 )
		{
			xAnimating = true;
			xAnimator.setDuration( time );
			xAnimator.start();
		}
		
		// onSettled fires when the move is requested rather than when it finishes, and only when
		// the end is exactly originX.
		if (endPosition == originX) {
			notifySettled();
		}
	}

	private void animateX( float startPosition, float endPosition, long time )
	{
		startXAnimation( startPosition, endPosition, Float.NEGATIVE_INFINITY,
				Float.POSITIVE_INFINITY, time, false );
	}

	static float addXOffset( PagingScroller manager, float x )
	{
		// Shifts the animation start in place; the start listener uses it to account for movement
		// since the last touch sample.
		return manager.xBase += x;
	}

	static float subtractXOffset( PagingScroller manager, float x )
	{
		return manager.xBase -= x;
	}

	private float originX = 0.0F, originY = 0.0F;
	
	private void startYAnimation( float startPosition, float endPosition, float minPos,
			float maxPos, long time, boolean snapping )
	{
		xSnapping = snapping;
		yTarget = endPosition;
		yBase = startPosition;
		yMin = minPos;
		yMax = maxPos;

		if ( yAnimator.isRunning() )
		{
			yAnimator.cancel();
		}

		if ( time > 0 )
		{
			yAnimating = true;
			yAnimator.setDuration( time );
			yAnimator.start();
		}
	}

	private void animateY( float startPosition, float endPosition, long time )
	{
		startYAnimation( startPosition, endPosition, Float.NEGATIVE_INFINITY,
				Float.POSITIVE_INFINITY, time, false );
	}

	static float addYOffset( PagingScroller manager, float y )
	{
		return manager.yBase += y;
	}

	static float subtractYOffset( PagingScroller manager, float y )
	{
		return manager.yBase -= y;
	}

	/**
	 * Snaps back to the nearest scroll edge after an overscroll: the maximum edge is page 0 and
	 * the minimum edge is the last snap index. When scrollX lies within bounds, xTarget keeps its
	 * previous value.
	 */
	final void snapXToPage() {
		if (scrollX >= gestureTracker.getMaxScrollX()) {
			xTarget = gestureTracker.getMaxScrollX();
			pageX = 0;
		} else if (scrollX <= gestureTracker.getMinScrollX()) {
			xTarget = gestureTracker.getMinScrollX();
			pageX = gestureTracker.getSnapCountX();
		}
		// The duration is the distance divided by xSpeed, times 1000 ms: 250 px at 500 gives 500
		// ms.
		long duration = (long) (1000.0f * Math.abs(xTarget - scrollX)
				/ xSpeed);
		animateX( scrollX, xTarget, (long) duration );
	}
	
	/**
	 * As with X, reaching the min edge sets pageY to the last snap index.
	 */
	final void snapYToPage() {
		if (scrollY >= gestureTracker.getMaxScrollY()) {
			yTarget = gestureTracker.getMaxScrollY();
			pageY = 0;
		} else if (scrollY <= gestureTracker.getMinScrollY()) {
			yTarget = gestureTracker.getMinScrollY();
			pageY = gestureTracker.getSnapCountY();
		}
		long duration = (long) (1000.0f * Math.abs(yTarget - scrollY)/ ySpeed);
		animateY( scrollY, yTarget, (long) duration );
		
	}
	
	private void initAnimators()
	{
		// Both animators only produce a decelerating 0 to 1 fraction; the update listeners turn it
		// into a position, so one animator serves any start and end.
		xAnimator = new ValueAnimator();
		xAnimator.setInterpolator( new DecelerateInterpolator( 1.0f ));
		xAnimator.setFloatValues( 0.0f, 1.0f );
		xAnimator.addUpdateListener( xUpdateListener );
		xAnimator.addListener( xEndListener );

		yAnimator = new ValueAnimator();
		yAnimator.setInterpolator( new DecelerateInterpolator( 1.0f ));
		yAnimator.setFloatValues( 0.0f, 1.0f );
		yAnimator.addUpdateListener( yUpdateListener );
		yAnimator.addListener( yEndListener );

		// The tracker gets the same range, elasticity, resistance and slop on both axes.
		gestureTracker = new TouchScroller( false, false, 100L );
		gestureTracker.setMaxRange( BOUNDS_SIZE, BOUNDS_SIZE );
		gestureTracker.setElastic( 5.0f, 5.0f );
		gestureTracker.setResistance( 0.85f, 0.85f );
		gestureTracker.setSlop( MARGIN_SIZE, MARGIN_SIZE );
	}

	public PagingScroller()
	{
		initAnimators();
	}

	/**
	 * Cancelling first lets a running animation still reach its listeners; after the removals,
	 * nothing updates the scroll position and no callback is left to call.
	 */
	public void reset() {
		xAnimator.cancel();
		xAnimator.removeAllListeners();
		xAnimator.removeAllUpdateListeners();
		yAnimator.cancel();
		yAnimator.removeAllListeners();
		yAnimator.removeAllUpdateListeners();
		callback = null;
	}

	public void scrollToX( float xPosition )
	{
		scrollToXGuarded( xPosition, true, false );
	}

	public void setScrollScale( float horizontal, float vertical )
	{
		// These values divide the distance in the duration formulas of snapXToPage, snapYToPage
		// and scrollToXGuarded.
		xSpeed = horizontal;
		ySpeed = vertical;
	}
	
	public void setScrollBounds( float minScrollX, float maxScrollX, float minScrollY,
			float maxScrollY )
	{
		gestureTracker.setScrollRangeX( minScrollX, maxScrollX );
		gestureTracker.setScrollRangeY( minScrollY, maxScrollY );
	}

	public void scrollToXAnimated( float xPosition, boolean animated )
	{
		scrollToXGuarded( xPosition, animated, false );
	}

	public void scrollToXGuarded( float xPosition, boolean animated, boolean unguarded )
	{
		// Unless unguarded is set, positions outside the tracker's X range are ignored.
		if ( !unguarded && (xPosition < gestureTracker.getMinScrollX()
				|| xPosition > gestureTracker.getMaxScrollX()) )
		{
			return;
		}
		if ( !animated )
		{
			scrollX = xPosition;
			notifyPositionChanged();
		}
		else
		{
			// Animated moves use a factor of 300 instead of 1000: 200 px at xSpeed 600 gives 100
			// ms.
			long duration = (long) (300.0f * Math.abs( xPosition - scrollX ) / xSpeed);
			notifyScrollStart();
			animateX( scrollX, xPosition, duration );
		}
	}

	public void goToXPage( int page )
	{
		goToXPageAnimated( page, true );
	}

	public void goToXPageAnimated( int page, boolean animated )
	{
		if ( !hasXPages() ) return;
		// The check compares with the stored pageX, not with the actual scroll position.
		if ( pageX == page )
		{
			return;
		}
		pageX = page;
		// Example: with a maximum of 0, an interval of 320 and page 2, the end position is -640.
		float endPosition = gestureTracker.getMaxScrollX() - gestureTracker.getSnapIntervalX()
				* page;

		if ( !animated )
		{
			scrollX = endPosition;
			notifyPositionChanged();
		}
		else
		{
			// The duration uses the tracker's snap fling speed: 640 px at 1280 gives 500 ms.
			long duration = (long) (1000.0f * Math.abs( endPosition - scrollX ) / gestureTracker
					.getSnapFlingX());
			notifyScrollStart();
			animateX( scrollX, endPosition, duration );
		}
	}

	public void attachContext( Context context )
	{
		gestureTracker.attach( context );
	}

	public void setOrigin( float originX, float originY ) {
		// Moves both scroll positions to the origin without notifying the callback;
		// startXAnimation later compares targets with originX.
		this.originX = originX;
		this.scrollX = originX;
		this.originY = originY;
		this.scrollY = originY;
	}
	
	public void setSnapBounds( float min, float max, float snapX, float snapY )
	{
		gestureTracker.setFlingVelocityRangeX( min, max );
	}

	public void goToYPage( int page, boolean animated )
	{
		if ( !hasYPages() ) return;
		if ( pageY == page )
		{
			return;
		}
		pageY = page;
		float endPosition = gestureTracker.getMaxScrollY() - gestureTracker.getSnapIntervalY()
				* page;

		if ( !animated )
		{
			scrollY = endPosition;
			notifyPositionChanged();
		}
		else
		{
			long duration = (long) (1000.0f * Math.abs( endPosition - scrollY ) / gestureTracker
					.getSnapFlingY());
			animateY( scrollY, endPosition, duration );
		}
	}
	
	public void snapToNearestX(boolean animated) {
		if ( !hasXPages() ) return;
		Log.d("GuopiDebug.TeknisionViewScroller", "Snapping to nearest X");
		float endPosition = gestureTracker.getMinScrollX();
		// The page offset is rounded: with a maximum of 0, an interval of 320 and scrollX at -500,
		// the offset is 1.5625, so the page is 2 and the end position is -640.
		pageX = Math.round(getXPageOffset());
		endPosition = gestureTracker.getMaxScrollX()
				- gestureTracker.getSnapIntervalX() * pageX;
		long duration = (long) (1000.0f
				* Math.abs(endPosition - scrollX) / gestureTracker
				.getSnapFlingX());
		if (!animated) {
			scrollX = endPosition;
			notifyPositionChanged();
		} else {
			notifyScrollStart();
			animateX( scrollX, endPosition, duration );
		}
	}
	
	public void snapToNearestY(boolean animated) {
		if ( !hasYPages() ) return;
		Log.d("GuopiDebug.TeknisionViewScroller", "Snapping to nearest Y");
		float endPosition = gestureTracker.getMinScrollY();
		pageY = Math.round(getYPageOffset());
		endPosition = gestureTracker.getMaxScrollY()
				- gestureTracker.getSnapIntervalY() * pageY;
		long duration = (long) (1000.0f
				* Math.abs(endPosition - scrollY) / gestureTracker
				.getSnapFlingY());
		if (!animated) {
			scrollY = endPosition;
			notifyPositionChanged();
		} else {
			animateY( scrollY, endPosition, duration );
		}
	}
	
	public void setScrollRange( float min, float max )
	{
		setScrollBounds( min, max, 0, 0 );
	}
	
	public void setSnapRange( float min, float max )
	{
		gestureTracker.setFlingVelocityRangeX( min, max );
	}
	
	public void setXLimits( float min, float max )
	{
		gestureTracker.setSnapInterval( min, max );
	}

	public Point getPage()
	{
		return new Point( pageX, pageY );
	}
	
	public void setYLimits( float min, float max )
	{
		gestureTracker.setSnapFling( min, max );
	}
	
	public float getXPageOffset()
	{
		// Distance from the maximum scroll, measured in pages; it is positive whichever side of
		// the maximum scrollX lies on.
		return Math.abs((scrollX - gestureTracker.getMaxScrollX()) / gestureTracker.getSnapIntervalX());
	}
	
	public float getYPageOffset()
	{
		return Math.abs((scrollY - gestureTracker.getMaxScrollY()) / gestureTracker.getSnapIntervalY());
	}
	
	public boolean isScrolling() {
		return gestureTracker.isDragging() || xAnimating || yAnimating;
	}
	
	public boolean isAtXPage() {
		boolean result = false;
		boolean zeroCheck = gestureTracker.getSnapIntervalX() == 0;
		// A whole-page offset gives true. With an interval of 0 the offset is infinite or NaN, its
		// remainder is NaN, and zeroCheck makes the result true.
		result = getXPageOffset() % 1.0f != 0.0f ? zeroCheck : true;
		return result;
	}

	public boolean isAtYPage() {
		boolean result = false;
		boolean zeroCheck = gestureTracker.getSnapIntervalY() == 0;
		result = getYPageOffset() % 1.0f != 0.0f ? zeroCheck : true;
		return result;
	}
	
	public boolean hasXPages()
	{
		// Paging on an axis is on only when the tracker has a nonzero snap interval.
		return gestureTracker.getSnapIntervalX() != 0;
	}
	
	public boolean hasYPages()
	{
		return gestureTracker.getSnapIntervalY() != 0;
	}

	public void settleX() {
		snapToNearestX( true );
	}

	public void settleY() {
		snapToNearestY( true );
	}

	public void setCallback( ScrollCallback callback )
	{
		this.callback = callback;
	}
	
	public void setXEnabled(boolean set)
	{
		gestureTracker.setSnapSuppressed( set );
	}
	
	public void setAxesEnabled(boolean x, boolean y)
	{
		gestureTracker.setEnabledAxes(x, y);
	}

	public boolean onTouchEvent( MotionEvent e )
	{
		// The tracker sees every event first, so its drag state and position are current for the
		// switch below.
		gestureTracker.handleTouchEvent( e );

		switch ( e.getAction() & MotionEvent.ACTION_MASK )
		{
			case (MotionEvent.ACTION_DOWN):
			{
				// Cleared so that onScrollStart fires again once this gesture starts dragging.
				touching = false;
				if ( xAnimator.isRunning() )
				{
					xAnimator.cancel();
				}
				if ( yAnimator.isRunning() )
				{
					yAnimator.cancel();
				}
				// Seeding the tracker with the current scroll makes a drag that interrupts an
				// animation continue from where the animation stopped.
				gestureTracker.setBaseX( scrollX );
				gestureTracker.setBaseY( scrollY );
				break;
			}
			case (MotionEvent.ACTION_MOVE):
			{
				scrollX = gestureTracker.getCurrentPosition().positionX;
				scrollY = gestureTracker.getCurrentPosition().positionY;
				notifyPositionChanged();
				break;
			}

			case (MotionEvent.ACTION_UP):
			{
				// On release, each dragged axis that is inside its bounds plays the computed fling
				// as a snapping animation, and an axis that is out of bounds snaps back to its
				// nearest edge.
				if ( gestureTracker.isDraggingX() )
				{
					// View is inside bounds
					if ( !(scrollX > gestureTracker.getMaxScrollX() || scrollX < gestureTracker
							.getMinScrollX()) )
					{
						fling = gestureTracker.computeFling();
						if ( Math.abs( fling.velocityX ) >= minXFling )
						{
							long duration = Math.round( 1.0f * fling.duration);
							startXAnimation( scrollX, fling.positionX, fling.boundMinX,
									fling.boundMaxX, duration, true );
							// pageX is taken from the tracker's snap index when the fling starts,
							// not when it ends.
							pageX = gestureTracker.getSnapIndexX();
						}
						else
						{
							GuopiActivity.logMessage("SCROLL", "Not fast enough: "+fling.velocityX+" of "+minXFling);
						}
					}
					// View is out of bounds
					else
					{
						snapXToPage();
					}
				}


				if ( gestureTracker.isDraggingY() )
				{
					// View is inside bounds
					if ( !(scrollY > gestureTracker.getMaxScrollY()
							|| scrollY < gestureTracker.getMinScrollY()) )
					{
						fling = gestureTracker.computeFling();
						if ( Math.abs( fling.velocityY ) >= minYFling )
						{
							long duration = Math.round( 1.0f * fling.duration );
							startYAnimation( scrollY, fling.positionY, fling.boundMinY,
									fling.boundMaxY, duration, true );
							pageY = gestureTracker.getSnapIndexY();
						}
						else
						{
							GuopiActivity.logMessage("SCROLL", "Not fast enough: "+fling.velocityY+" of "+minYFling);
						}
					}
					// View is out of bounds
					else
					{
						snapYToPage();
					}
				}
				
				// If neither axis is animating (after a slow fling or a zero duration), an axis
				// left between pages is settled to the nearest page.
				if ( !(xAnimating || yAnimating) && !isAtXPage() ) {
					settleX();
				}
				if ( !(xAnimating || yAnimating) && !isAtYPage() ) {
					settleY();
				}
				gestureTracker.reset();
				break;
			}
		}

		// onScrollStart is sent once per gesture, on the event where the tracker first reports
		// dragging; the return value tells the caller whether the gesture is a drag.
		if (!touching && gestureTracker.isDragging()) {
			notifyScrollStart();
		}
		touching = gestureTracker.isDragging();
		return touching;
	}

	protected void notifyScrollStart()
	{
		// Each notify method does nothing while no callback is set, and that includes the time
		// after reset.
		if ( callback != null )
		{
			callback.onScrollStart( );
		}
	}

	protected void notifyPositionChanged( )
	{
		if ( callback != null )
		{
			callback.onPositionChanged( scrollX, scrollY );
		}
	}

	protected void notifyFlingEnd( )
	{
		if ( callback != null )
		{
			callback.onFlingEnd( );
		}
	}
	
	protected void notifySettled() {
		if (callback != null) {
			callback.onSettled();
		}
	}
}
