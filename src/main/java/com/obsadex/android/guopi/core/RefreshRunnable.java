/*
 * Wraps Dashboard.showCircle in a Runnable so the call can be scheduled, for example with
 * postDelayed.
 */
package com.obsadex.android.guopi.core;

class RefreshRunnable implements Runnable {
	final Dashboard owner;

	RefreshRunnable(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
    public void run() {
    	owner.showCircle();
    }
}
