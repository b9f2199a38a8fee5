/*
 * Runnable holding a dashboard reference whose run has no effect.
 */
package com.obsadex.android.guopi.core;

class NoOpRunnable2 implements Runnable {
	final Dashboard owner;

	NoOpRunnable2(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}
	
	@Override
	public void run() {
	}
}
