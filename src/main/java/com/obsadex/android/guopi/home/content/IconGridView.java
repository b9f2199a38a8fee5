/*
 * Draws one page of icon cells. positions holds one Rect per cell and listItems holds the items,
 * matched to cells by index. onDraw translates to each cell, draws its background and, where an
 * item exists at that index, the item. While doing so it rebuilds gridBounds as the union of all
 * cell rects. computeBounds builds the same union after setListItems. Access to listItems is also
 * synchronized on the list object itself.
 */
package com.obsadex.android.guopi.home.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.common.RectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IconGridView extends View {

	private ArrayList positions;
	private CopyOnWriteArrayList listItems;
	private IconGrid iconGrid;
	private IconGroup group;
	final IconGrid owner;
	
	private Rect gridBounds;

	public IconGridView(IconGrid iconGrid, Context context)
	{
		super(context);
		owner = iconGrid;
		init();
	}
	
	private void init()
	{
		gridBounds = new Rect();
		listItems = new CopyOnWriteArrayList();
		setDrawingCacheEnabled(true);
	}
	
	/**
	 * Takes the union of the cell rects for the first listItems.size() positions. The i == 0
	 * checks seed each edge from the first rect, because setEmpty leaves zeros that would
	 * otherwise pull left and top to 0. For example, cells (10,10,50,50) and (60,10,100,50) give
	 * (10,10,100,50). An exception is printed and leaves gridBounds partly filled.
	 */
	private void computeBounds()
	{
		synchronized(this.listItems)
		{
			if(listItems != null && positions != null)
			{
				try
				{
					gridBounds.setEmpty();
					for(int i=0; i < listItems.size(); i++)
					{
						Rect screenCoords = (Rect)positions.get(i);
						
						if (screenCoords.left < gridBounds.left || i == 0)
							gridBounds.left = screenCoords.left;
						
						if (screenCoords.top < gridBounds.top || i == 0)
							gridBounds.top = screenCoords.top;
						
						if (screenCoords.right > gridBounds.right || i == 0)
							gridBounds.right = screenCoords.right;
						
						if (screenCoords.bottom > gridBounds.bottom || i == 0)
							gridBounds.bottom = screenCoords.bottom;	
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Finds the item's index and returns the cell rect at the same index in positions, or null
	 * when the item is not listed.
	 */
	public Rect getBoundsOf(IconItem item)
	{
		Rect bounds = null;
		
		if(indexOf(item) >= 0)
			bounds = (Rect)positions.get(indexOf(item));
		
		return bounds;
	}
	
	public IconItem getItemAt(int index)
	{
		IconItem result = null;
		
		synchronized(this.listItems)
		{
			// An index past the end of the list returns null instead of throwing.
			result = this.listItems != null && index < this.listItems.size() ? (IconItem)this.listItems.get(index) : null;
		}
		
		return result;
	}
	
	
	public void clear()
	{
		positions = null;
		synchronized(this.listItems)
		{
			this.listItems = null;			
		}
	}
	
	public void addItem(int index, IconItem item)
	{
		synchronized(this.listItems)
		{
			if(this.listItems != null)
				this.listItems.add(index, item);
		}
	}
	
	protected boolean drawGrid(Canvas canvas)
	{
		return this.iconGrid.drawPage(canvas, this);
	}
	
	public int indexOf(IconItem item)
	{
		int result = -1;
		
		synchronized(this.listItems)
		{
			result = this.listItems != null ? this.listItems.indexOf(item) : -1;
		}
		
		return result;
	}
	
	public void invalidateItem(IconItem item)
	{
		
		// Invalidate only a region around the item's cell, if the item is shown.
		
		Rect iconRect = getBoundsOf(item);
		
		if(iconRect != null)
		{
			float spread = 1.5f;
			
			// inflateRect receives a copy, so the cell rect stored in positions stays unchanged.
			this.invalidate(RectUtils.centerRect(iconRect, RectUtils.inflateRect(new Rect(iconRect), spread)));
		}
	}
	
	public void removeItem(IconItem item)
	{
		synchronized(this.listItems)
		{
			if(this.listItems != null && this.listItems.contains(item))
				this.listItems.remove(item);
		}
	}
	
	/**
	 * Returns the live gridBounds object, which each draw rebuilds.
	 */
	public Rect getGridDimensions()
	{
		return gridBounds;
	}
	
	public IconGroup getGroup()
	{
		return this.group;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		
		try
		{
			
			synchronized(this.listItems)
			{
				boolean empty = this.listItems == null;
				
				
				
				if(this.listItems != null && positions != null)
				{
					if(positions != null)
					{
						// Bounds are rebuilt on every draw from all positions, so empty cells
						// count toward them too.
						gridBounds.setEmpty();
						
						boolean overriden = empty ? !drawGrid(canvas) : true;
						
						if(overriden)
						{
							for(int i=0; i < positions.size(); i++)
							{
								Rect screenCoords = (Rect)positions.get(i);
								
								if (screenCoords.left < gridBounds.left || i == 0)
									gridBounds.left = screenCoords.left;
								if (screenCoords.top < gridBounds.top || i == 0)
									gridBounds.top = screenCoords.top;
								if (screenCoords.right > gridBounds.right || i == 0)
									gridBounds.right = screenCoords.right;
								if (screenCoords.bottom > gridBounds.bottom || i == 0)
									gridBounds.bottom = screenCoords.bottom;
								
								// save and restore around the translate let each cell draw in
								// local coordinates from 0,0 without the offsets adding up.
								canvas.save();
								
								canvas.translate(screenCoords.left, screenCoords.top);
								
								if(this.iconGrid != null)
								{
									this.iconGrid.drawBackground(canvas, screenCoords);
									
									// Cells past the end of the item list still get a background;
									// their item is null.
									IconItem item = i < listItems.size() ? (IconItem)listItems.get(i) : null;
									
									if(item != null)
										this.iconGrid.drawItem(canvas, item, screenCoords);
								}
								
								canvas.restore();
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Replaces the cell list and requests a redraw, which recomputes gridBounds.
	 */
	public void setGridPositions(ArrayList value)
	{
		positions = value;
		invalidate();
	}
	
	public void setGroup(IconGroup group)
	{	
		this.group = group;
	}
	
	public void setIconGrid(IconGrid iconGrid)
	{
		this.iconGrid = iconGrid;
	}
	
	/**
	 * The contents are replaced in place rather than swapping the list, so the object used as the
	 * lock stays the same.
	 */
	public void setListItems(List listItems)
	{
		synchronized(this.listItems)
		{
			this.listItems.clear();
			this.listItems.addAll(listItems);
			computeBounds();
			invalidate();
		}
	}
}
