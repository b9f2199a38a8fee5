/*
 * Delayed runnable, posted by the rename controller, that fades the shared page indicator back in
 * over 600 ms.
 */
package com.obsadex.android.guopi.core;

class DashboardDialogHideTask implements Runnable {
	
	final DashboardRenameController controller;
	
	DashboardDialogHideTask(DashboardRenameController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		RootView.pageIndicator.fadeIn(600);
	}
	
}
