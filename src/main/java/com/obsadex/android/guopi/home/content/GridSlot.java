/*
 * Pairs a bounding rectangle with a list of items belonging to an IconGrid.
 */
package com.obsadex.android.guopi.home.content;

import android.graphics.Rect;

import java.util.ArrayList;

class GridSlot 
{
	final IconGrid host;
	
	public Rect bounds;
	public ArrayList items;
	
	public GridSlot(IconGrid host, Rect bounds, ArrayList items)
	{
		this.host = host;
		this.bounds = bounds;
		this.items = items;
	}
	
	/**
	 * Only width and height are compared, so two equal-sized rects at different positions match.
	 */
	public boolean matchesSize(Rect size)
	{
		return bounds.width() == size.width() && bounds.height() == size.height();
	}
}
