/*
 * Connects the drag scroller to the stack: each reported position becomes scrollOffset and
 * restacks every card, and the start of a scroll resets all cards.
 */
package com.obsadex.android.guopi.dashboard;

import com.obsadex.android.pager.ScrollCallback;

class GestureCallback implements ScrollCallback {
	
	final DashboardStackView stack;
	
	GestureCallback(DashboardStackView stack) {
		this.stack = stack;
	}

	@Override
	public void onSettled() {}

	@Override
	public void onPositionChanged(float x, float y) {
		//use "x" only; ignore "y"
		stack.scrollOffset = x;
		stack.stackItemsFrom(stack.scrollOffset);
	}

	@Override
	public void onFlingEnd() {}

	@Override
	public void onScrollStart() {
		stack.refreshItems();
	}
}
