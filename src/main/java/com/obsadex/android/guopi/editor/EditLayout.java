/*
 * Frame layout holding a chosen edit panel, an editable flag and a pending-change flag. commit
 * clears a pending change, tells the static EditListener through onEditChanged, and returns
 * whether there was a change.
 */
package com.obsadex.android.guopi.editor;

import android.content.Context;
import android.widget.FrameLayout;

public class EditLayout extends FrameLayout {

	public static int offsetY;
	public static int maxWidthLarge;
	public static int maxWidthSmall;

	/**
	 * Static, so setListener on any instance replaces it for all instances.
	 */
	private static EditListener listener;
	private EditPanel editState;
	private boolean editable;
	private boolean pendingChange;

	public EditLayout(Context context) {
		super(context);

		editState = EditPanel.WIDGETS;
		editable = true;

		init();
	}

	public static void notifyEditChanged() {
		if (listener != null) {
			listener.onEditChanged();
		}
	}

	private void reset() {
		pendingChange = false;

		notifyEditChanged();
	}

	private void init() {
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean commit() {
		// Without a pending change, nothing is notified and false is returned.
		if (pendingChange) {
			reset();
			return true;
		}

		return false;
	}

	public boolean isPending() {
		return pendingChange;
	}

	public EditPanel getEditState() {
		return editState;
	}

	public void setEditState(EditPanel editState) {
		this.editState = editState;
	}

	public void setListener(EditListener listener) {
		EditLayout.listener = listener;
	}
}
