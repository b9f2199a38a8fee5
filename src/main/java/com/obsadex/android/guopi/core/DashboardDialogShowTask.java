/*
 * Runnable the rename controller posts after a dashboard switch; like the hide task, it fades the
 * shared page indicator in over 600 ms.
 */
package com.obsadex.android.guopi.core;

class DashboardDialogShowTask implements Runnable {
	
	final DashboardRenameController controller;
	
	DashboardDialogShowTask(DashboardRenameController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		RootView.pageIndicator.fadeIn(600);
	}
	
}
