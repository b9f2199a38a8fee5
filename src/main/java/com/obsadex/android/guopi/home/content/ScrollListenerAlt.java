/*
 * Same behavior as ScrollListener: forwards the x scroll amount to the drawer's onSlideOffset,
 * ignoring y and touch-down.
 */
package com.obsadex.android.guopi.home.content;

class ScrollListenerAlt implements GestureListener {
	final UnderlayDrawer owner;
	
	ScrollListenerAlt(UnderlayDrawer drawer) {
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
