/*
 * Captures a drag item's bounds and grab point in the drag layer's coordinates and stores the grab
 * point's offset from the bounds' top-left corner. It then registers itself as the item's session
 * and loads the item's bitmap.
 */
package com.obsadex.android.guopi.drag;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.common.ViewCapture;

public class ItemBounds {
	
	public ItemBounds(DragLayer parent, DragItem drag) {
		
		container = parent;
		source = drag;
		startRect = ViewCapture.convertRect(source.getBounds(), (View)source.getListener(), container);
		endRect = ViewCapture.convertPoint(source.getGrabOffset(), (View)source.getListener(), container);
		// Example: start rect at (100,200) and grab point at (130,260) give an offset of (30,60).
		offset = new Point(endRect.x - startRect.left, endRect.y - startRect.top);
		source.setSession(this);
		source.loadBitmap(container.getContext());
	}
	
	public Rect startRect;
	public Point endRect, offset;
	private DragLayer container;
	protected DragItem source;
}
