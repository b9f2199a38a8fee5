/*
 * Icon item that can be dragged; DragItem loads its icon at the size of the drag bounds.
 */
package com.obsadex.android.guopi.drag;

import android.content.Intent;

import com.obsadex.android.guopi.home.content.IconItem;

public interface DragData extends IconItem{

	public Intent getIntent();
	public IconItem getOrigin();
	public int getDragType();
	public boolean isCopyable();
	
	
}
