/*
 * Layout listener that, on dismissal, flags a pending refresh and then switches the launcher into
 * editing mode.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.appwidget.DashboardLayoutListener;

class EditRequestCallback implements DashboardLayoutListener {
	
	final RootView launcher;
	
	EditRequestCallback(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onDismiss() {
		launcher.pendingRefresh = true;
		launcher.setMode(RootMode.EDITING);
	}
	
}
