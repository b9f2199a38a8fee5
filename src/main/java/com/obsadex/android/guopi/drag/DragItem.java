/*
 * Base dragged item. It keeps the dragged data, its listener, bounds and grab offset, and draws
 * its bitmap at the touch point minus the session offset. DragLayer gives it the layer when the
 * drag begins and calls onDrop when it ends; onDrop records the result, the drop point and a
 * dropped flag. Layer-facing calls such as invalidateLayer and handOver work only after the layer
 * is set. Subclasses override drawAt, onMove and onDrop to animate.
 */
package com.obsadex.android.guopi.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewParent;

import com.obsadex.android.common.ViewCapture;
import com.obsadex.android.guopi.core.RootView;

public class DragItem {
	/**
	 * drawAt reads its offset, so it must be set before the first draw.
	 */
	protected ItemBounds session;
	protected Bitmap bitmap;
	private DragLayer dragLayer;
	private boolean visible = true;
	private Rect bounds;
	private Point grabOffset;
	private DropResult dropResult;
	/**
	 * Set by onDrop and never cleared here.
	 */
	boolean dropped = false;
	/**
	 * Private copy of the drop point.
	 */
	private Point touchPoint;
	private DragData source;
	private DragListener listener;

	public DragItem(DragData source, DragListener listener, Rect bounds, Point origin) {

		this.source = source;
		this.listener = listener;
		this.bounds = bounds;
		grabOffset = origin;
	}

	public void loadBitmap(Context context) {
		bitmap = getSource().loadIcon(context, getBounds().width(), getBounds().height(), true);
	}

	public void drawAt(Canvas canvas, Point point) {
		// Needs the session and a loaded bitmap.
		canvas.translate(point.x - session.offset.x, point.y - session.offset.y);
		canvas.drawBitmap(bitmap, ViewCapture.tempMatrix, null);
	}

	public void onMove(Point point) {
	}

	public void onDrop(Point point, DropResult result) {
		dropResult = result;

		// Copied because DragLayer reuses its touch point object and resets it to 0,0 right after
		// calling onDrop.
		touchPoint = new Point(point);
		dropped = true;
		if (result != null) {
			handleMessages(result);
		}
	}

	protected void handleMessages(DropResult result) {

		if (result.messages != null) {
			for (Object extra : result.messages) {

				// Entries are cast to DropExtra; DropResult.addMessage only adds that type.
				Log.d("test", "onDrop message:" + (DropExtra) extra);
			}
		}

	}

	public void setDragLayer(DragLayer layer) {
		this.dragLayer = layer;
	}

	public void setSession(ItemBounds session) {
		this.session = session;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		invalidateLayer();
	}

	@SuppressLint("WrongCall")
	public void draw(Canvas canvas, Point offset) {

		drawAt(canvas, offset);
	}

	protected void handOver() {
		// Removes the item from the layer's sessions, which stops onDraw from drawing it.
		getDragLayer().removeSession(this);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	protected RootView findGuopiRoot() {
		// Returns the nearest RootView ancestor of the layer, or null if there is none.
		ViewParent parent = getDragLayer().getParent();
		while (parent != null) {
			if (parent instanceof RootView) {
				return (RootView) parent;
			} else {
				parent = parent.getParent();
			}
		}
		return null;
	}

	protected Context getDragContext() {
		return getDragLayer().getContext();
	}

	public DragLayer getDragLayer() {
		return dragLayer;
	}

	public DragListener getListener() {
		return listener;
	}

	protected Point getTouchPoint() {
		return touchPoint;
	}

	public DropResult getDropResult() {
		return dropResult;
	}

	public DragData getSource() {
		return source;
	}

	public Rect getBounds() {
		return bounds;
	}

	public Point getGrabOffset() {
		return grabOffset;
	}

	protected void invalidateLayer() {
		getDragLayer().invalidate();
	}

	protected boolean isVisible() {
		return visible;
	}

	protected boolean isDropped() {
		return dropped;
	}

}
