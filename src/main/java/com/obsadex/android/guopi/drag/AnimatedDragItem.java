/*
 * Dragged item that draws a translucent, scaled ghost of its icon and animates it after a drop.
 * Both of its animators share one update listener, which writes the animated fraction into
 * progress and redraws the layer. drawAt turns progress into a position and a scale. An overshoot
 * animation grows the ghost when the drag starts. On drop, onDrop picks a destination and the
 * return animator plays in reverse, running progress from 1 down to 0. ReturnEndListener then
 * hands the item back to the layer.
 */
package com.obsadex.android.guopi.drag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.obsadex.android.common.RectUtils;
import com.obsadex.android.common.ViewCapture;

public class AnimatedDragItem extends DragItem {
	private ValueAnimator overshootAnimator;
	private ValueAnimator returnAnimator;
	/**
	 * Static, so every instance shares it. Alpha 125 of 255 draws the ghost at about half opacity.
	 */
	private static Paint ghostPaint;
	/**
	 * In drag-layer coordinates, whether it is set by dropOnView or taken from a result that
	 * DragLayer has already converted.
	 */
	private Rect customRect;
	/**
	 * The bitmap's width over the bounds width, set by prepareBitmap; it is the ghost's scale
	 * before the overshoot starts.
	 */
	private float scale = 1.0f;
	private DropDestination destination = DropDestination.HERE;
	/**
	 * Written by DragItemUpdateListener. The overshoot interpolator pushes it briefly past 1
	 * before it settles at 1.
	 */
	float progress = 0;
	/**
	 * Computed in drawAt and read by drawGhost.
	 */
	float drawScale = 1.0f;
	private ValueAnimator.AnimatorUpdateListener updateListener = new DragItemUpdateListener(this);
	private Animator.AnimatorListener overshootEndListener = new OvershootEndListener(this);
	private Animator.AnimatorListener returnEndListener = new ReturnEndListener(this);

	public AnimatedDragItem(DragData source, DragListener listener, Rect bounds, Point origin) {

		super(source, listener, bounds, origin);

		// The shared paint is created by the first instance and reused by all later ones.
		if (ghostPaint == null) {
			ghostPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
			ghostPaint.setAlpha(125);
		}

	}

	protected Rect getCustomRect() {
		return customRect;
	}

	@Override
	public void loadBitmap(Context context) {
		prepareBitmap(context);
	}

	protected void drawGhost(Canvas canvas, Matrix matrix, Point origin) {
		if (isVisible()) {

			// The ghost is drawn at the origin of the already translated canvas. Its size is the
			// session's start rect passed through inflateRect with drawScale.
			Rect targetRect = RectUtils.inflateRect(new Rect(0, 0, session.startRect.width(), session.startRect.height()), drawScale);

			// No bitmap means nothing is drawn, though the item still counts as visible.
			if (getBitmap() != null) {
				canvas.drawBitmap(getBitmap(), null, targetRect, ghostPaint);
			}
		}
	}

	@Override
	public void drawAt(Canvas canvas, Point point) {
		boolean doDraw = true;
		// Default while dragging: with scale 1, the ghost grows from 1 to 1.5 as the overshoot
		// runs progress to 1.
		drawScale = scale + 0.5f * progress;

		int x = point.x - session.offset.x;
		int y = point.y - session.offset.y;
		// After a drop, the position comes from the stored drop point and progress, not from the
		// live point.
		if (isDropped()) {
			Point finalTouch;
			// HERE keeps the ghost at the drop point and scales it by 1.5 × progress, so the
			// reversed return shrinks it to nothing.
			if (destination == DropDestination.HERE) {
				finalTouch = getTouchPoint();
				x = finalTouch.x - session.offset.x;
				y = finalTouch.y - session.offset.y;
				drawScale = 1.5f * progress;

			} else if (destination == DropDestination.HOME) {
				finalTouch = getTouchPoint();
				// HOME slides the ghost back to the start rect's corner. Example: startRect.left
				// 100, drop x minus offset 300 and progress 0.5 give x = 100 + 200 × 0.5 = 200.
				// The x reaches 100 at progress 0.
				x = session.startRect.left + (int) ((finalTouch.x - session.offset.x - session.startRect.left) * progress);
				y = session.startRect.top + (int) ((finalTouch.y - session.offset.y - session.startRect.top) * progress);
			} else if (destination == DropDestination.CUSTOM) {
				Rect destinationRect = getCustomRect();
				finalTouch = getTouchPoint();
				// Example: a 48-wide destination and a 96-wide start rect give a baseScale of 0.5,
				// so drawScale falls from 1.5 to 0.5 while the ghost moves onto the custom rect's
				// corner.
				float baseScale = (float) destinationRect.width() / (float) session.startRect.width();
				drawScale = baseScale + (1.5f - baseScale) * progress;
				x = destinationRect.left + (int) ((finalTouch.x - session.offset.x - destinationRect.left) * progress);
				y = destinationRect.top + (int) ((finalTouch.y - session.offset.y - destinationRect.top) * progress);

			} else if (destination == DropDestination.NONE) {
				// NONE hides the ghost entirely. STALL matches no branch, so it keeps the passed
				// point and the default scale.
				doDraw = false;
			}
		}
		if (doDraw) {
			canvas.save();

			canvas.translate(x, y);
			drawGhost(canvas, null, point);
			canvas.restore();
		}
	}

	@Override
	public void onMove(Point point) {
		super.onMove(point);
		startOvershoot();
	}

	@Override
	public void onDrop(Point point, DropResult result) {
		boolean animateBack = true;
		if (result != null) {
			Log.d("test", "onDrop:destination:" + result.getDestination());
		} else {
			Log.d("test", "onDrop:no result");
		}
		// A missing result or NOTSET leaves the choice to the listener: HOME when it can drag the
		// source, HERE otherwise.
		if (result == null || result.getDestination() == DropDestination.NOTSET) {

			if (getListener().canDrag(getSource())) {
				setDestination(DropDestination.HOME);
				Log.d("test", "onDrop:going home");
			} else {
				setDestination(DropDestination.HERE);
				Log.d("test", "onDrop:going here");
			}
		} else if (result.getDestination() == DropDestination.CUSTOM) {
			// setCustomRect also sets the destination to CUSTOM.
			setCustomRect(result.getCustomRect());
		} else {
			if (result.getDestination() == DropDestination.STALL) {
				// STALL skips the return animation, so ReturnEndListener never hands the item over
				// and the layer keeps drawing it at its drop point.
				animateBack = false;
			}
			setDestination(result.getDestination());
		}
		// Must run before startReturn. It stores the drop point and the dropped flag, which drawAt
		// reads on every animation frame.
		super.onDrop(point, result);
		if (animateBack) {
			startReturn();
		}
	}

	public void setCustomRect(Rect customRect) {

		destination = DropDestination.CUSTOM;
		this.customRect = customRect;
	}

	/**
	 * Sends the ghost to a view's area. srcRect is given in dstView's coordinates and is converted
	 * to the layer's. The destination becomes CUSTOM, a DropTarget view is recorded on the drop
	 * result stored by onDrop, and the return animation starts.
	 */
	public void dropOnView(Rect srcRect, View dstView) {
		Rect destinationRect = ViewCapture.convertRect(srcRect, dstView, getDragLayer());
		setCustomRect(destinationRect);
		if (dstView instanceof DropTarget) {

			getDropResult().setTarget((DropTarget) dstView);
		}
		startReturn();
	}

	public void setDestination(DropDestination destination) {
		this.destination = destination;
	}

	protected ValueAnimator.AnimatorUpdateListener getUpdateListener() {
		return updateListener;
	}

	protected void prepareBitmap(Context context) {
		bitmap = getSource().loadIcon(context, getBounds().width(), getBounds().height(), false);
		// Example: a 96-wide bitmap in 128-wide bounds gives scale 0.75, so the overshoot grows
		// the ghost from 0.75 to 1.25. A null bitmap keeps scale at 1.
		if (bitmap != null) {
			// Scale is the bitmap's width relative to the bounds width.
			scale = (float) bitmap.getWidth() / getBounds().width();
		} else {
			scale = 1f;
		}
	}

	protected DropDestination getDestination() {
		return destination;
	}

	/**
	 * Hook run by ReturnEndListener before the item is handed over; it does nothing here.
	 */
	protected void onReturnEnd() {

	}

	/**
	 * Hook run by OvershootEndListener when the overshoot finishes; it does nothing here.
	 */
	protected void onSettled() {

	}

	protected void startReturn() {
		// The animator is built once per item, so later calls do nothing. reverse() on a fresh
		// animator plays progress from 1 to 0 over 250 ms, which moves the ghost from the drop
		// point to its destination.
		if (returnAnimator == null) {
			returnAnimator = new ValueAnimator();
			returnAnimator.setDuration(250);
			returnAnimator.setFloatValues(0, 1);
			returnAnimator.setInterpolator(new DecelerateInterpolator());
			returnAnimator.addUpdateListener(getUpdateListener());
			returnAnimator.addListener(returnEndListener);
			returnAnimator.reverse();
		}
	}

	protected void startOvershoot() {
		// The animator is built once per item, so repeated onMove calls do not restart the growth.
		if (overshootAnimator == null) {
			overshootAnimator = new ValueAnimator();
			overshootAnimator.setDuration(500);
			overshootAnimator.setFloatValues(0, 1);
			overshootAnimator.setInterpolator(new OvershootInterpolator());
			overshootAnimator.addUpdateListener(getUpdateListener());
			overshootAnimator.addListener(overshootEndListener);
			overshootAnimator.start();
		}
	}
}
