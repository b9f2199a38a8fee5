/*
 * Cancels the current touch, marks it as interrupted, runs the pager-idle handling and schedules
 * normalModeRunnable 500 ms later.
 */
package com.obsadex.android.guopi.core;

class ShowDashboardRunnable implements Runnable {
	final Dashboard owner;

	ShowDashboardRunnable(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
    public void run() {
        owner.cancelTouch();
        owner.touchInterrupted = true;
        owner.onPagerIdle();
        owner.handler.postDelayed(owner.normalModeRunnable, 500);
    }
}
