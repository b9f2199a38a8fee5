/*
 * Starts drop acceptance on the current page and schedules initRunnable 100 ms after the delay
 * that call returns (a returned 250 gives 350 ms). It then refreshes the add-widget prompt.
 */
package com.obsadex.android.guopi.core;

class DelayedUpdateRunnable implements Runnable {
	final Dashboard owner;

	DelayedUpdateRunnable(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void run() {
		long delay = (owner.currentPage != null) ? owner.currentPage.startDropAcceptance() : 0;
        owner.handler.postDelayed(owner.initRunnable, 100 + delay);
		owner.updateAddWidgetPrompt();
	}
}
