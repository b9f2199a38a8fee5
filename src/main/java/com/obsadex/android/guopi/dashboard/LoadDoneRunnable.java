/*
 * Finishes an add after the grow animation: it drops the tail list, recomputes scroll limits,
 * restacks from scrollOffset, and clears the adding and busy states.
 */
package com.obsadex.android.guopi.dashboard;

class LoadDoneRunnable implements Runnable {

	final DashboardStackView stack;
	
	LoadDoneRunnable(DashboardStackView stack) {
		this.stack = stack;
	}

	@Override
	public void run() {
		stack.tailItems.clear();
		stack.updateScrollBounds();
		stack.stackItemsFrom(stack.scrollOffset);
		stack.adding = false;
		stack.notifyBusy(false);
	}
}
