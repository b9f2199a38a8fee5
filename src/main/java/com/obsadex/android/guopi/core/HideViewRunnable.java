/*
 * Runnable that sets the dashboard's circle view to invisible, so the hide can be posted or
 * delayed.
 */
package com.obsadex.android.guopi.core;

import android.view.View;

class HideViewRunnable implements Runnable {
	final Dashboard owner;

	HideViewRunnable(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
    public void run() {
    	owner.circleView.setVisibility(View.INVISIBLE);
    }
}
