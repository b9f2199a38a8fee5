/*
 * Holds the bounding rectangle of one cell of an IconGrid.
 */
package com.obsadex.android.guopi.home.content;

import android.graphics.Rect;

public class IconCellInfo
{
	final IconGrid host;
	public Rect bounds;
	
	public IconCellInfo(IconGrid host, Rect bounds)
	{
		this.host = host;
		this.bounds = bounds;
	}
}
