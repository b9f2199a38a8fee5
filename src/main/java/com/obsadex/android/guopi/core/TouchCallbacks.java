/*
 * Gesture listener that passes touches to the root view: flings become drag deltas, presses a home
 * restore, releases a touch-up and scrolls drags.
 */
package com.obsadex.android.guopi.core;

class TouchCallbacks implements GestureListener {
	
	final RootView launcher;
	
	TouchCallbacks(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onFling(float vX, float vY) {
		launcher.onDragDelta(vX, vY);
	}
	
	@Override
	public void onPress() {
		launcher.onHomeRestore();
	}
	
	@Override
	public void onRelease() {
		launcher.onTouchUp();
	}
	
	@Override
	public void onScroll(float x, float y) {
		launcher.handleDrag(x, y);
	}
	
}
