package com.obsadex.android.guopi.core;

class ReloadRunnable implements Runnable {
	final DashboardsWrapper owner;

	ReloadRunnable(DashboardsWrapper dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
    public void run() {
    	// Refreshes the add-widget prompt to match the current page's content.
    	owner.updateAddWidgetPrompt();
    }
}
