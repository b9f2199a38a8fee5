package com.obsadex.android.guopi.core;

/**
 * Does nothing. It can be posted wherever a Runnable is required.
 */
class NoOpRunnable2 implements Runnable {
	final DashboardsWrapper owner;

	NoOpRunnable2(DashboardsWrapper dashboardsWrapper) {
		owner = dashboardsWrapper;
	}
	
	@Override
	public void run() {
	}
}
