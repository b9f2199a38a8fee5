/*
 * Bridges GestureDetector to GestureButton: down, scroll and fling are passed on to the button's
 * notify methods with the detector's distances or velocities. Long press, show press and single
 * tap are ignored.
 */
package com.obsadex.android.guopi.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureForwarder implements GestureDetector.OnGestureListener {
  final GestureButton owner;
  
  GestureForwarder(GestureButton owner) {
    this.owner = owner;
  }
  
  public boolean onDown(MotionEvent me) {
    this.owner.notifyPress();
    // GestureButton.onTouchEvent does not read this return value, and it returns its own result.
    return false;
  }
  
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    this.owner.notifyFling(velocityX, velocityY);
    return false;
  }
  
  public void onLongPress(MotionEvent event) {}
  
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    this.owner.notifyScroll(distanceX, distanceY);
    return false;
  }
  
  public void onShowPress(MotionEvent event) {}
  
  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }
}
