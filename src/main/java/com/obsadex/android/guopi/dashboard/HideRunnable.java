/*
 * Ends a refresh entrance: it hides the reveal view, gives the stack an opaque background color
 * again, and clears the busy state.
 */
package com.obsadex.android.guopi.dashboard;

import android.view.View;

class HideRunnable implements Runnable {

	final DashboardStackView stack;
	
	HideRunnable(DashboardStackView stack) {
		this.stack = stack;
	}

	@Override
	public void run() {
		stack.rectView.setVisibility(View.INVISIBLE);
		stack.setBackgroundColor(0xFF1C222B);
		stack.notifyBusy(false);
	}
}
