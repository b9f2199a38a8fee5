/*
 * Named list of items. computePageCount gives how many pages are needed when each page holds
 * positions.size() cells, never fewer than one.
 */
package com.obsadex.android.guopi.home.content;

import android.util.FloatMath;

import java.util.List;

public class IconGroup
{		
	public IconGroup(String name, List items)
	{
		this.name = name;
		setItems(items);
	}
	
	public int computePageCount(List positions)
	{
		int result = 0;
		if(this.items != null)
			result = (int)FloatMath.ceil((float)this.items.size() / positions.size());

		return result > 0 ? result : 1;
	}
	
	public String name = "default";
	public List items;
	
	public void setItems(List items)
	{
		this.items = items;
	}
}
