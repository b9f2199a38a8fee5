/*
 * Gesture listener that forwards only the horizontal scroll amount to the drawer's onSlideOffset
 * and ignores touch-down.
 */
package com.obsadex.android.guopi.home.content;

class ScrollListener implements GestureListener {
	final UnderlayDrawer owner;
	
	ScrollListener(UnderlayDrawer drawer) {
		owner = drawer;
	}

	@Override
	public void onTouchDown() {
		
	}

	@Override
	public void onScroll(float x, float y) {
		owner.onSlideOffset(x);
	}
}
