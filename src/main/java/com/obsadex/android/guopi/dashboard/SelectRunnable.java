/*
 * Runs after scrollToItem's animation and reports the selected card's Page as opened; it does
 * nothing when no card is selected.
 */
package com.obsadex.android.guopi.dashboard;

class SelectRunnable implements Runnable {

	final DashboardStackView stack;

	SelectRunnable(DashboardStackView stack) {
		this.stack = stack;
	}

	@Override
	public void run() {
		if (stack.selectedItem != null) {
			stack.notifyDashboardOpened(stack.selectedItem.getDashboard());
		}
	}

}
