/*
 * Holds a drag layer, its drag data and a listener, and fire() calls endRequest on the layer
 * unless the action is already dispatched or cancelled.
 */
package com.obsadex.android.guopi.drag;

public class DelayedAction {
	protected DelayedAction(DragLayer tran, DragData prop, DragListener source) {
		target = tran;
		handler = prop;
		this.source = source;
	}
	
	public void fire() {
		if (dispatched == false && cancelled == false)
			target.endRequest();
	}
	
	public DragLayer target;
	public DragData handler;
	/**
	 * Both flags start false; once either is true, fire() does nothing.
	 */
	protected boolean dispatched = false;
	protected boolean cancelled = false;
	public DragListener source;
}
