/*
 * Wraps Dashboard.fadeInHoldPrompt in a Runnable so the fade can be scheduled on a handler.
 */
package com.obsadex.android.guopi.core;

class ResetRunnable implements Runnable {
	final Dashboard owner;

	ResetRunnable(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
    public void run() {
    	owner.fadeInHoldPrompt();
    }
}
