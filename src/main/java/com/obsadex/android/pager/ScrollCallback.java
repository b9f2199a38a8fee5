/*
 * Events a PagingScroller sends about drag start, position changes, fling end and settling.
 */
package com.obsadex.android.pager;

public interface ScrollCallback
{
	public void onScrollStart();

	public void onPositionChanged(float xPosition, float yPosition);

	public void onFlingEnd();

	public void onSettled();
}
