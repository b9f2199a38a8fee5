/*
 * Mutable bundle of grid layout and behaviour values, with pixel defaults scaled through
 * GuopiActivity.scalePx and icon sizes taken from IconGrid.defaultSpacing.
 */
package com.obsadex.android.guopi.home.content;

import com.obsadex.android.guopi.activities.GuopiActivity;

public class GridSettings 
{
	public boolean enabled = false;
	public boolean snapToGrid = true;
	public int currentPage = 0;
	public int scrollOffset = 0;
	public boolean clipToPage = true;
	public boolean animate = true;
	public int horizontalSpacing = GuopiActivity.scalePx(2);
	public int verticalSpacing = GuopiActivity.scalePx(2);
	public int iconSize = IconGrid.defaultSpacing;
	public int defaultIconSize = IconGrid.defaultSpacing;
	public int paddingLeft = GuopiActivity.scalePx(10);
	public int paddingTop = GuopiActivity.scalePx(10);
	public boolean dirty = false;
	public boolean locked = false;
	/**
	 * Computed once, from iconSize at construction; a later change to iconSize does not update it.
	 * An iconSize of 40 gives 60.
	 */
	public int labelSize = (int) (1.5F * iconSize);
	public int labelHeight = labelSize;
}
