/*
 * Posted by reload once the entrance animation ends; it starts the bitmap loading chain from the
 * first card.
 */
package com.obsadex.android.guopi.dashboard;

class LoadNextRunnable implements Runnable {

	final DashboardStackView stack;
	
	LoadNextRunnable(DashboardStackView stack) {
		this.stack = stack;
	}

	@Override
	public void run() {
		stack.startLoading();
	}
}
