/*
 * Callback for a scroll by dx and dy, and for a touch-down.
 */
package com.obsadex.android.guopi.home.content;

public interface GestureListener 
{
	void onScroll(float dx, float dy);
	void onTouchDown();
}
