/*
 * Waits for an animation to end, then reports the tap to the grid with the item, touch point and
 * icon bounds captured at construction. Start, repeat and cancel do nothing.
 */
package com.obsadex.android.guopi.home.content;

import android.animation.Animator;
import android.graphics.Point;
import android.graphics.Rect;

class IconAnimationListener implements Animator.AnimatorListener 
{
	final IconGrid host;

	public IconItem item;
	public Point touchPoint;
	public Rect iconBounds;
	
	public IconAnimationListener(IconGrid grid, IconItem item, Point touch, Rect icon)
	{
		host = grid;
		this.item = item;
		this.touchPoint = touch;
		this.iconBounds = icon;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) 
	{
	}

	/**
	 * Android also calls onAnimationEnd after a cancel, so a cancelled animation still reports the
	 * tap.
	 */
	@Override
	public void onAnimationEnd(Animator animation) 
	{
		host.onItemTapped(item, touchPoint, iconBounds);
	}

	@Override
	public void onAnimationRepeat(Animator animation) 
	{
	}

	@Override
	public void onAnimationStart(Animator animation) 
	{
	}
}
