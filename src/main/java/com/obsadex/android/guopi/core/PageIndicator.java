/*
 * Draws a horizontal page bar: an opaque segment of width pageWidth whose left edge sits at
 * scrollFraction of the view width, with the rest painted translucent. animator runs a fraction
 * from 0 to 1 that PageIndicatorUpdater uses to blend between the start* and end* fields during
 * transitionWith. slideAnimator moves the view vertically for the slide-up and slide-down calls,
 * and fadeIn and fadeOut animate its alpha.
 */
package com.obsadex.android.guopi.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.obsadex.android.guopi.GuopiConfig;

public class PageIndicator extends View {

	/**
	 * The start* and end* fields are interpolation endpoints. They are package-private so
	 * PageIndicatorUpdater can read them on every frame.
	 */
	int startActiveColor = 0;
	int startInactiveColor = 0;
	float startOffset = 0;
	int startWidth = 0;
	
	private int numPages = 0;
	private int pageSize = 0;
	/**
	 * Left edge of the segment as a fraction of the view width. setPosition and the transition
	 * animation write it.
	 */
	float scrollFraction = 0.0f;

	protected float baseOffset = 0;
	protected float slideOffset = 0.0f;

	int endActiveColor = 0;
	int endInactiveColor = 0;
	float endOffset = 0;
	int endWidth = 0;
	/**
	 * Segment width in pixels. It is normally width / numPages, 0 after a transition to a single
	 * page, and an in-between value while animating.
	 */
	int pageWidth = 0;
	
	/**
	 * activePaint starts as translucent white and is used for the bar outside the segment.
	 * inactivePaint starts as opaque white and is used for the segment itself.
	 */
	Paint activePaint;
	Paint inactivePaint;
	
	private ValueAnimator animator;
	
	private Animator.AnimatorListener animatorListener = new PageIndicatorAnimatorListener(this);
	
	private ValueAnimator.AnimatorUpdateListener updateListener = new PageIndicatorUpdater(this);
	
	protected ObjectAnimator slideAnimator;
	
	public PageIndicator(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		this.activePaint = new Paint();
		activePaint.setColor(0x64FFFFFF);
		this.inactivePaint = new Paint();
		inactivePaint.setColor(0xFFFFFFFF);
		// The page count starts from the configured default, and each page's scroll length starts
		// from the root view width until setNumPages or setPageSize replace them.
		this.numPages = GuopiConfig.defaultPageCount;
		this.pageSize = RootView.getViewWidth();
		
		this.animator = new ValueAnimator();
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(this.animatorListener);
		animator.addUpdateListener(this.updateListener);
		// The animator runs only a 0-to-1 fraction, and PageIndicatorUpdater maps it onto the real
		// values.
		animator.setFloatValues(0.0f, 1.0f);
		
		this.slideAnimator = new ObjectAnimator();
        // The target is fixed here, and each slide call sets the "y" property and its end value.
        slideAnimator.setTarget(this);
	}
	
	private void updatePageWidth() {
		// Float division rounded to the nearest pixel: a width of 1000 and 3 pages give 333.
		this.pageWidth = Math.round((float)getWidth() / numPages);
	}
	
	public long animateSlideUp() {
		return animateSlideUpAfter(0);
	}
	
	public long animateSlideUpAfter (long delay) {
		// Places the top edge bottomBarHeight above the root view's bottom edge, the same spot
		// show() uses.
		this.slideOffset = RootView.getViewHeight() - RootView.bottomBarHeight;
		// Cancelling first lets the new slide start from the current y instead of waiting for or
		// fighting a running one.
		slideAnimator.cancel();
        slideAnimator.setStartDelay(delay);
        slideAnimator.setValues(PropertyValuesHolder.ofFloat("y", this.slideOffset));
        int duration = 600;
        slideAnimator.setDuration(duration);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.start();
        // Returns the duration so callers can time follow-up work.
        return duration;
	}
	
	public void transitionTo(int nextNumPages, int nextPageSize, float newScroll, int nextInactiveColor) {
		transitionToColors(nextNumPages, nextPageSize, newScroll, nextInactiveColor, 0x64FFFFFF);
	}

	public void transitionToColors(int nextNumPages, int nextPageSize, float newScroll,
			int nextInactiveColor, int nextActiveColor) {
		transitionWith(nextNumPages, nextPageSize, newScroll, nextInactiveColor, nextActiveColor, 500);		
	}
	
	public void transitionWith(int nextNumPages, int nextPageSize, float newScroll,
			int nextInactiveColor, int nextActiveColor, long duration) {
		animator.cancel();
		this.numPages = nextNumPages;
		this.pageSize = nextPageSize;
		// The start values are taken from the current, possibly mid-animation, state, so a
		// transition that interrupts another carries on from where the bar is.
		startWidth = pageWidth;
		endWidth = Math.round((float)getWidth() / numPages);
		startOffset = scrollFraction;
		// The scroll position maps to a fraction of the total length: newScroll -2160 with 3 pages
		// of 1080 gives 0.667.
		endOffset = -newScroll / (nextNumPages * nextPageSize);
		startInactiveColor = inactivePaint.getColor();
		endInactiveColor = nextInactiveColor;
		startActiveColor = activePaint.getColor();
		endActiveColor = nextActiveColor;
		// With one page, the segment shrinks to zero width around its own centre. For a width of
		// 900, startWidth 300 and startOffset 0.333, endOffset becomes 0.333 + 0.5 * 300/900 =
		// 0.5.
		if (numPages == 1) {
			endWidth = 0;
		    endOffset = startOffset + 0.5f * ((float)startWidth / getWidth());
		}
		animator.setDuration(duration);
		animator.start();
	}

	public long animateSlideDown() {
		// One pixel past the root view's height puts the bar fully below the bottom edge.
		this.slideOffset = RootView.getViewHeight() + 1;
		slideAnimator.cancel();
		slideAnimator.setStartDelay(0);
		slideAnimator.setValues(PropertyValuesHolder.ofFloat("y", this.slideOffset));
        int duration = 400;
        slideAnimator.setDuration(duration);
        slideAnimator.setInterpolator(new AccelerateInterpolator(2));
		slideAnimator.start();
		return duration;
	}
	
	public long animateSlideDownAfter(long delay) {
		this.slideOffset = RootView.getViewHeight() + 1;
		slideAnimator.cancel();
		slideAnimator.setStartDelay(delay);
		slideAnimator.setValues(PropertyValuesHolder.ofFloat("y", this.slideOffset));
        int duration = 400;
        slideAnimator.setDuration(duration);
        slideAnimator.setInterpolator(new AccelerateInterpolator(2));
		slideAnimator.start();
		return duration;
	}

	@Override
	public void onDraw(Canvas cv) {
		// Example: width 900, scrollFraction 0.333 and pageWidth 300 give a left part over 0..299,
		// the segment over 300..600 and a right part over 601..900.
		int leftPos = Math.round(scrollFraction * cv.getWidth());
		if (leftPos > 0) {
			// The 1-pixel gap on each side of the segment is left out when pageWidth is 0, so a
			// collapsed segment leaves no visible break.
			cv.drawRect(0, 0, leftPos - (pageWidth == 0 ? 0 : 1), cv.getHeight(), activePaint);
		}
		if (pageWidth > 0 ) {
			cv.drawRect(leftPos, 0, leftPos + pageWidth, cv.getHeight(), inactivePaint);
		}
		// The right part is drawn only when the segment ends before the last pixel column.
		if (pageWidth + leftPos < cv.getWidth() - 1) {
			cv.drawRect(leftPos + pageWidth + (pageWidth == 0 ? 0 : 1), 0, cv.getWidth(), cv.getHeight(), activePaint);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The page width depends on the view width, so it is recomputed on each layout.
		updatePageWidth();
	}
	
	public void setNumPages (int newPages) {
		// Cancelling stops a running transition from overwriting the new count on its next frame.
		animator.cancel();
		this.numPages = newPages;
		updatePageWidth();
		invalidate();
	}
	
	public void setPageSize(int newSize) {
		animator.cancel();
		// The pixel width is not recomputed here because it depends only on the page count; the
		// page size only changes how setPosition maps scroll to a fraction.
		this.pageSize = newSize;
		invalidate();
	}
	
	public void setPosition (float position) {
		// With one page or none, scroll changes are ignored and the bar keeps its current state,
		// for example a segment collapsed by transitionWith.
		if (numPages <= 1) {
			return;
		}
		animator.cancel();
		// Scroll positions are negative as the pager advances, so the sign is flipped. Position
		// -1080 with 3 pages of 1080 gives 1/3.
		scrollFraction = -position / (numPages * pageSize);
		invalidate();
	}
	/**
	 * Puts the indicator at once where animateSlideUp parks it, fully opaque.
	 */
	public void show() {
		// Cancelling the slide first keeps a running slide from moving the bar away after setY.
		slideAnimator.cancel();
		this.slideOffset = RootView.getViewHeight() - RootView.bottomBarHeight;
		setY(this.slideOffset);
		setAlpha(1.0f);
	}

	/**
	 * Slides the indicator below the bottom edge over the given time, as animateSlideDown does.
	 */
	public long hide(long duration) {
		this.slideOffset = RootView.getViewHeight() + 1;
		slideAnimator.cancel();
		slideAnimator.setStartDelay(0);
		slideAnimator.setValues(PropertyValuesHolder.ofFloat("y", this.slideOffset));
		slideAnimator.setDuration(duration);
		slideAnimator.setInterpolator(new AccelerateInterpolator(2));
		slideAnimator.start();
		return duration;
	}

	/**
	 * Makes the indicator transparent at once; fadeIn brings it back.
	 */
	public void hide() {
		animate().cancel();
		setAlpha(0.0f);
	}

	public void fadeIn(long duration) {
		// Cancels any running alpha animation first, so the fade starts from the current alpha
		// with only one animation running.
		animate().cancel();
		animate().alpha(1.0f).setDuration(duration).start();
	}

	public void fadeOut(long duration) {
		animate().cancel();
		animate().alpha(0.0f).setDuration(duration).start();
	}
}
