/*
 * Touch area that turns raw touches into press, scroll, fling and release callbacks on a
 * GestureListener. onTouchEvent feeds a GestureDetector, whose down, scroll and fling events reach
 * the notify methods through GestureForwarder; release is detected directly from up and cancel
 * actions. While inactive, the view is invisible and ignores touches. clear drops both the
 * listener and the detector, so no callbacks fire after it.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureButton extends View {
	private GestureListener listener;
	private boolean highlighted = false;
	private boolean active = true;
	private Paint paint;
	private GestureDetector.OnGestureListener gestureListener;
	private GestureDetector gestureDetector;

	public GestureButton(Context context) {
		super(context);
		this.gestureListener = new GestureForwarder(this);
		initGesture();
	}
	final void notifyFling(float velocityX, float velocityY) {
		if (listener != null)
			this.listener.onFling(velocityX, velocityY);
	}

	private void notifyRelease() {
		if (listener != null)
			listener.onRelease();
	}

	final void notifyScroll(float distanceX, float distanceY) {
		if (listener != null)
			listener.onScroll(distanceX, distanceY);
	}

	final void notifyPress() {
		if (listener != null)
			listener.onPress();
	}

	private void initGesture() {
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		paint = new Paint();
		// translucent red when highlighted, otherwise invisible
		paint.setColor(highlighted ? 0x44FF0000 : Color.TRANSPARENT);
	}

	public void clear() {
		listener = null;
		gestureDetector = null;
	}

	public void setActive(boolean active) {
		if (this.active != active) {
			this.active = active;
			setVisibility(this.active ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), this.paint);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		if (!this.active)
			flag = false;
		else {
			if (gestureDetector != null)
				gestureDetector.onTouchEvent(event);
			// Masking with 0xFF strips the pointer index, so the switch sees only the action code;
			// release fires on a final up or on a cancel.
			switch (event.getAction() & 0xFF) {
			default:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				notifyRelease();
			}
			// Returns true whenever the button is active, so the view keeps receiving the rest of
			// the gesture.
			flag = true;
		}
		return flag;
	}

	public void setListener(GestureListener listener) {
		this.listener = listener;
	}

}
