/*
 * Wraps Dashboard.updateAddWidgetPrompt in a Runnable so the refresh can be scheduled on a
 * handler.
 */
package com.obsadex.android.guopi.core;

class ReloadRunnable implements Runnable {
	final Dashboard owner;

	ReloadRunnable(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
    public void run() {
    	owner.updateAddWidgetPrompt();
    }
}
