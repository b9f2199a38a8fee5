package com.obsadex.android.guopi.drag;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/**
 * Plays a finger on a view: taps, and presses held past the drag delay, moved in small steps and
 * lifted, with the main looper's clock running between the events as a hand would.
 */
public class Finger {

	private final View view;
	private float x, y;

	public Finger(View view) {
		this.view = view;
	}

	public static void tap(View view, float x, float y) {
		send(view, MotionEvent.ACTION_DOWN, x, y);
		send(view, MotionEvent.ACTION_UP, x, y);
		idle(50);
	}

	/** Presses at (x, y) and holds until a drag has begun. */
	public Finger press(float x, float y) {
		this.x = x;
		this.y = y;
		send(view, MotionEvent.ACTION_DOWN, x, y);
		idle(DragLayer.hoverDelayMs + 100);
		return this;
	}

	/** Moves to (x2, y2) in ten steps, then holds there for holdMs. */
	public Finger moveTo(float x2, float y2, long holdMs) {
		for (int i = 1; i <= 10; i++) {
			send(view, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10);
			idle(20);
		}
		x = x2;
		y = y2;
		idle(holdMs);
		send(view, MotionEvent.ACTION_MOVE, x, y);
		return this;
	}

	public void lift() {
		send(view, MotionEvent.ACTION_UP, x, y);
		idle(1000);
	}

	/** Where the centre of r (in v's coordinates) lies in root's coordinates. */
	public static int[] at(View root, View v, android.graphics.Rect r) {
		int[] a = new int[2], b = new int[2];
		root.getLocationInWindow(a);
		v.getLocationInWindow(b);
		return new int[] { b[0] - a[0] + r.centerX(), b[1] - a[1] + r.centerY() };
	}

	public static void send(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
