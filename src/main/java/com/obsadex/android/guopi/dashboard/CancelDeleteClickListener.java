/*
 * Negative-button handler for the delete confirmation dialog; it does nothing, so no deletion is
 * posted.
 */
package com.obsadex.android.guopi.dashboard;

import android.content.DialogInterface;

class CancelDeleteClickListener implements DialogInterface.OnClickListener {

	final StackItemListener listener;

	CancelDeleteClickListener(StackItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//do nothing!
	}
}
