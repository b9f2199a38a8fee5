/*
 * Asks the current page, if there is one, to load, and then reports a refresh to the dashboard
 * listener even when there is no page.
 */
package com.obsadex.android.guopi.core;

class DelayedHideRunnable2 implements Runnable {
	final Dashboard owner;

	DelayedHideRunnable2(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
    public void run() {
		if (owner.currentPage != null) {
	    	owner.currentPage.requestLoad();
		}
    	owner.listener.onDashboardRefreshed();
    }
}
