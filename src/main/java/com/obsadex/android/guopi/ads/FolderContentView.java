/*
 * Grid of a folder's apps, shown inside the folder view. It supports reordering by drag and
 * removing an app by dragging it out. After each content change it refills its items from the
 * folder, makes the enclosing folder view lay out again, and reports through the close listener.
 * Its drop area and clip rectangle come from the folder view's layout, so setGridSize and
 * setClipRect must follow each layout pass.
 */
package com.obsadex.android.guopi.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.ViewParent;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.ButtonClickController;
import com.obsadex.android.guopi.drag.AreaDropTarget;
import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.android.guopi.drag.DropResult;
import com.obsadex.android.guopi.drag.ResultDropTarget;
import com.obsadex.android.guopi.home.content.FolderGridView;
import com.obsadex.android.guopi.home.content.GridSettings;
import com.obsadex.android.guopi.home.content.IconItem;

import java.util.ArrayList;

public class FolderContentView extends FolderGridView implements AreaDropTarget, ResultDropTarget{

	/**
	 * Folder whose apps are listed; while it is null, canDrag returns false and drag exits and
	 * drops leave the contents alone.
	 */
	private LaunchableAppFolderInfo folder;
	/**
	 * Clip applied to child drawing in dispatchDraw, in this view's coordinates; null draws
	 * unclipped.
	 */
	private RectF clipRect;
	private CloseFolderListener closeListener = null;
	/**
	 * Drop area size written by the folder view's onLayout; both stay 0, so getDropRect is empty,
	 * until the first layout.
	 */
	private int height = 0;
	private int width = 0;
	
	public FolderContentView(Context context) {
		super(context);
		
		// Installs fixed grid settings at construction, before any folder is bound, with clipping
		// and animation turned off.
		getIconHeight();
	}
	
	private void notifyClose(boolean close){
		if(closeListener!=null){
			closeListener.onFolderClosing(close);
		}
	}
	
	/**
	 * Sends onFolderClosed; through FolderCloseListener this makes the bound page redraw its
	 * folder item.
	 */
	private void setupGrid(){
		if(closeListener!=null){
			closeListener.onFolderClosed();
		}
	}
	
	private void getIconHeight(){
		GridSettings settings = new GridSettings();
		settings.currentPage=3;
		settings.scrollOffset=3;
		settings.clipToPage = false;
		settings.animate = false;
		
		setGridLayoutSettings(settings);
		Log.d("test","Setting layout settings...");
	}
	
	//Requests a new layout from the enclosing folder view
	private void getIconWidth(){
		// Climbs the parent chain up to the first LaunchableAppFolderView; if the grid is not
		// inside one, it does nothing.
		ViewParent v = this.getParent();
		boolean found = false;
		while(v!=null&&!found){
			if(v instanceof LaunchableAppFolderView){
				found = true;
				LaunchableAppFolderView p = (LaunchableAppFolderView)v;
				Log.d("test", "Trying layout at Folder!!!");
				// forceLayout drops cached measurements and requestLayout schedules a pass, so the
				// folder's onLayout recomputes panel bounds for the new item count.
				p.forceLayout();
				p.requestLayout();
			}
			else{
				v = v.getParent();
			}
		}
	}
	
	@Override
	public void release(){
		super.release();
		// Clearing the listener after the base release makes later notifyClose and setupGrid calls
		// do nothing.
		closeListener = null;
	}

	public void setGridSize(int width, int height){
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void onDragOver(DragItem dragItem, Rect r) {
		
	}

	@Override
	protected void startDragFrom(DragData data, Rect rect, Point point) {
		registerWithRenderer(false);
		super.startDragFrom(data, rect, point);
	}
	
	@Override
	protected void onItemClicked(IconItem item, Point pt, Rect gridRect) {
		// Click feedback runs before the base item handling, and notifyClose(false) follows it.
		ButtonClickController.getInstanceWithoutButton().click();
		super.onItemClicked(item, pt, gridRect);
		
		notifyClose(false);
	}

	@Override
	public boolean acceptsDrop(DragItem dragItem) {
		// Accepts a drop only when the source is a ShortcutItem and the drag was started by this
		// same grid, so it handles reordering within the folder only.
		if(dragItem.getSource() instanceof ShortcutItem &&
				dragItem.getListener()==this)
			return true;
		return false;
	}

	@Override
	public boolean canDrag(DragData data) {
		// The drag data must be a ShortcutItem, or the cast throws.
		if(folder!=null&&
				folder.containsApp((ShortcutItem)data))
			return true;
		return false;
	}

	@Override
	public void onEnterTarget(DragItem item) {
	}

	@Override
	public void onDragEnter(DragItem item, Rect rect) {
	}

	@Override
	public void onExitTarget(DragItem item) {
	}

	@Override
	public void onDragExit(DragItem item, Rect rect) {
		// An app dragged out of the grid is removed from the folder. The grid is refilled and
		// relaid, and closing is requested with true.
		if(folder!=null&&
				folder.containsApp((ShortcutItem)item.getSource())){
			folder.removeApp((ShortcutItem)item.getSource());
			setListItems(folder.getApps());
			getIconWidth();
			setupGrid();
			
			notifyClose(true);
		}
	}

	@Override
	public DropResult resolveDrop(DragItem item, Rect rect) {
		// Reorders the dragged app to the slot under the drop centre. For example, with apps
		// [A,B,C,D], dropping B on D gives self=1, then [A,C,D], idx=2, then [A,C,B,D]. If the
		// item under the point is not found after removal, the app returns to its old index.
		DropResult result = new DropResult(this);
		ShortcutItem app = (ShortcutItem)item.getSource();
		if(folder!=null){
			IconItem ac = getItemAtPoint(new Point(rect.centerX(), rect.centerY()));
			if(ac!=null){
				int self = folder.getApps().indexOf(app);
				folder.removeApp(app);
				int idx = folder.getApps().indexOf(ac);
				folder.addAppAt(app, idx<0?self:idx);
			}
			else{
				// Dropped over an empty spot, the app moves to the end of the folder.
				folder.removeApp(app);
				folder.addApp(app);
			}
			setListItems(folder.getApps());
			getIconWidth();
			setupGrid();

		}
		// The drop result carries the cell rectangle under the drop centre when one exists.
		Rect r = getRectAt(new Point(rect.centerX(), rect.centerY()));
		if(r!=null)
			result.setCustomRect(r);
		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(clipRect!=null){
			// The clip is set before the children draw, so icons scrolled onto other pages stay
			// hidden outside the panel.
			canvas.clipRect(clipRect);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onEmptyTouch(Point pt) {
		// Touching empty grid space requests closing with true.
		notifyClose(true);
	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	@Override
	public Rect getDropRect() {
		return new Rect(0, 0, width, height);
	}

	@Override
	public ArrayList getDropTargets() {
		return null;
	}
	
	public void setClipRect(RectF r){
		this.clipRect = r;
		invalidate();
	}
	
	public void setCloseFolderListener(CloseFolderListener listener){
		this.closeListener = listener;
	}
	
	/**
	 * folder must be non-null, because its app list is read right away.
	 */
	public void setFolder(LaunchableAppFolderInfo folder){
		this.folder = folder;
		setListItems(folder.getApps());
		getIconWidth();
	}

}
