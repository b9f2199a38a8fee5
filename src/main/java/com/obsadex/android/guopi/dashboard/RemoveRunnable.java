/*
 * Finishes a removal after the hide animation: it detaches and releases the removed card, then
 * recomputes scroll limits, restacks the remaining cards from scrollOffset, and clears busy.
 */
package com.obsadex.android.guopi.dashboard;

class RemoveRunnable implements Runnable {
	
	final DashboardStackView stack;
	
	RemoveRunnable(DashboardStackView stack) {
		this.stack = stack;
	}

	@Override
	public void run() {
		stack.removing = false;
		
		if (stack.removedItem != null) {
			stack.removeView(stack.removedItem);
			stack.removedItem.release();
			stack.removedItem = null;
		}
		
		stack.tailItems.clear();
		stack.updateScrollBounds();
		stack.stackItemsFrom(stack.scrollOffset);
		stack.notifyBusy(false);
	}
	
}
