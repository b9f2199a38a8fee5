/*
 * Positive-button handler for the delete confirmation dialog. It marks the stack busy and posts
 * the listener's deleteRunnable to run ANIM_DURATION ms later on the stack's handler.
 */
package com.obsadex.android.guopi.dashboard;

import android.content.DialogInterface;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {

	final StackItemListener listener;

	ConfirmDeleteClickListener(StackItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog,
						int which) {
		listener.stack.notifyBusy(true);
		listener.stack.handler.postDelayed(listener.deleteRunnable, DashboardStackView.ANIM_DURATION);
	}
}
