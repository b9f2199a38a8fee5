/*
 * Posted by animateOpen to tell the stack listener that the open animation has finished.
 */
package com.obsadex.android.guopi.dashboard;

class NotifyShownRunnable implements Runnable {

	final DashboardStackView stack;
	
	NotifyShownRunnable(DashboardStackView stack) {
		this.stack = stack;
	}

	@Override
	public void run() {
		stack.notifyShown();
	}
}
