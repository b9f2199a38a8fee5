/*
 * Adapts pager scroll callbacks to the grid. It flushes the pending item when a scroll starts,
 * forwards position changes to scrollTo, and calls onScrollStarted when a fling ends.
 */
package com.obsadex.android.guopi.home.content;

import com.obsadex.android.pager.ScrollCallback;

class IconGridGestureCallbacks implements ScrollCallback {
	
	final IconGrid grid;
	
	IconGridGestureCallbacks(IconGrid grid)
	{
		this.grid = grid;
	}
	
	@Override
	public void onScrollStart()
	{
		grid.flushPendingItem();
	}
	
	@Override
	public void onPositionChanged(float page, float offset) 
	{
		grid.scrollTo(page, offset);
	}

	@Override
	public void onSettled() {
	}

	@Override
	public void onFlingEnd()
	{
		grid.onScrollStarted();
	}
}
