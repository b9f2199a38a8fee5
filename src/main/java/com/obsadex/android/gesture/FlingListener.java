/*
 * Receives gesture callbacks from an Android GestureDetector and writes each fling's velocity, and
 * its start-to-end distance, into fields of the TouchScroller passed to the constructor. Every
 * callback returns false and leaves all other handling to the caller.
 */
package com.obsadex.android.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener implements GestureDetector.OnGestureListener {
	
	final TouchScroller scroller;
	
	FlingListener(TouchScroller scroller) {
		this.scroller = scroller;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		scroller.flingVelocityX = velocityX;
		scroller.flingVelocityY = velocityY;
		
		// When either event is null, the distance fields keep whatever values they held before.
		if (e1 != null && e2 != null) {
			scroller.flingDistanceX = e2.getX() - e1.getX();
			scroller.flingDistanceY = e2.getY() - e1.getY();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
