/*
 * Callbacks a GestureButton reports: a press on down, scroll distances, fling velocities, and a
 * release.
 */
package com.obsadex.android.guopi.core;

public abstract interface GestureListener {
	public abstract void onRelease();

	public abstract void onFling(float velocityX, float velocityY);

	public abstract void onPress();

	public abstract void onScroll(float distanceX, float distanceY);
}
