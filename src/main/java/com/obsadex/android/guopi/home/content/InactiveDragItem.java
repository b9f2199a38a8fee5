/*
 * Drag session for an icon picked up in a FolderGridView. While it moves, the source icon's
 * drag_inactive flag is 1 and the icon is redrawn gray; on drop the flag returns to 0. Both steps
 * happen only when the drag listener is a FolderGridView.
 */
package com.obsadex.android.guopi.home.content;

import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.drag.DragListener;
import com.obsadex.android.guopi.drag.DropHandler;
import com.obsadex.android.guopi.drag.DropResult;

public class InactiveDragItem extends DropHandler {

	public InactiveDragItem(DragData dragData, DragListener listener,
			Rect itemBounds, Point touchPoint) {
		super(dragData, listener, itemBounds, touchPoint);
	}
	
	private FolderGridView getDragSource() {
		FolderGridView source = null;
		
		if(getListener() instanceof FolderGridView) {
			source = (FolderGridView) getListener();
		}
		
		return source;
	}

	/**
	 * Sets the flag and requests a redraw on every move, after the base handler's own move
	 * handling.
	 */
	@Override
	public void onMove(Point pathPoint) {
		super.onMove(pathPoint);
		
		FolderGridView source = getDragSource();
		
		if(source != null) {
			AnimatorManager itemState = source.getItemState((IconItem) getSource());
			itemState.setIntValue("drag_inactive", 1);
			source.refreshItem((IconItem) getSource());
		}
	}

	@Override
	public void onDrop(Point origin, DropResult result) {
		super.onDrop(origin, result);
		
		FolderGridView source = getDragSource();
		
		if(source != null) {
			AnimatorManager itemState = source.getItemState((IconItem) getSource());
			itemState.setIntValue("drag_inactive", 0);
			source.refreshItem((IconItem) getSource());
		}
	}

}
