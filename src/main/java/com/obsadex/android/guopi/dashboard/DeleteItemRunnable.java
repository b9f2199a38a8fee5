/*
 * Performs a confirmed deletion: it reports the pending Page as deleted, animates its card out,
 * then clears the pending Page so a repeat run does nothing.
 */
package com.obsadex.android.guopi.dashboard;

class DeleteItemRunnable implements Runnable {

	final StackItemListener listener;

	DeleteItemRunnable(StackItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.getPendingDashboard() != null) {
			listener.stack.notifyDashboardDeleted(listener.getPendingDashboard());
			listener.stack.removeDashboard(listener.getPendingDashboard());
			listener.setPendingDashboard(null);
		}
	}
}
