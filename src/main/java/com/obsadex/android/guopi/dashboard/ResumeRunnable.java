/*
 * Delayed task posted by DashboardLayout.resume; it passes the last stored resumed flag to
 * resetDragState.
 */
package com.obsadex.android.guopi.dashboard;

class ResumeRunnable implements Runnable {
	final DashboardLayout dashboard;

	ResumeRunnable(DashboardLayout d) {
		dashboard = d;
	}

	@Override
	public void run() {
		dashboard.resetDragState(dashboard.resumed);
	}
}
