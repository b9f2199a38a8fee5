package com.obsadex.android.guopi.catalogue;

import android.graphics.Rect;

/**
 * The rectangles of a folder icon: its background, the three stacked app slots (front, left,
 * right) and the linked badge.
 */
public class RectSet {
	public final Rect background;
	public final Rect first;
	public final Rect second;
	public final Rect third;
	public final Rect linkedBadge;

	/**
	 * The rects are kept as given, not copied, so changing one afterwards changes the set.
	 */
	public RectSet(Rect background, Rect first, Rect second, Rect third, Rect linkedBadge) {
		this.background = background;
		this.first = first;
		this.second = second;
		this.third = third;
		this.linkedBadge = linkedBadge;
	}
}
