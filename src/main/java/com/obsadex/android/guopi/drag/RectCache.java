/*
 * Caches a drop target's hit areas converted into the parent layer's coordinates: either the list
 * from getDropTargets or a single drop rect. It then answers which cached area overlaps a given
 * bounds rectangle. refresh runs at construction, and lookups use only these cached copies, so
 * refresh is needed again after the target moves.
 */
package com.obsadex.android.guopi.drag;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.obsadex.android.common.ViewCapture;

import java.util.ArrayList;

class RectCache {
	public DropTarget item;
	public boolean ready;
	final DragLayer owner;
	
	//cache the child's area on the host layer
	
	public RectCache(DragLayer root, DragLayer parent, DropTarget content) {
		owner = root;
		ready = false;
		parentView = parent;
		item = content;
		refresh();
	}
	
	private ArrayList cachedRects;
	private Rect cachedRect;
	private DragLayer parentView;
	
	/**
	 * Checks the list in order and returns the first area that overlaps bounds. The single rect is
	 * used only when no list exists, and null means nothing overlaps.
	 */
	public Rect findIntersecting(Rect bounds) {
		
		Rect result = null;
		
		if (cachedRects != null) {
			for (Rect rect : (ArrayList<Rect>)cachedRects) {
				if (Rect.intersects(rect, bounds)) {
					result = rect;
					break;
				}
			}
		}
		else if (cachedRect != null)
			result = Rect.intersects(cachedRect, bounds) ? cachedRect : null;
		
		return result;
	}
	
	public void refresh() {
		
		// The old list is dropped first, so a target that stops reporting a list falls back to its
		// single drop rect.
		if (cachedRects != null) {
			cachedRects = null;
		}
		
    	if (item.getDropTargets() != null) {
    		
    		if (cachedRects == null) {
    			cachedRects = new ArrayList();
    		}
    		
    		for (Object rect : item.getDropTargets()) {
    			
    	        Rect raw = ViewCapture.convertRect((Rect)rect, (View)item, parentView);
    	        cachedRects.add(raw);
    		}
    	}
    	else {
    		
    		cachedRect = ViewCapture.convertRect(item.getDropRect(), (View)item, parentView);
    		Log.d("test","Cached Rect for:"+cachedRect.left + ":" + cachedRect.top + ":" + cachedRect.right + ":" + cachedRect.bottom + " " + item);
    	}
	}
}
