/*
 * A runnable whose run does nothing; it only holds the root view.
 */
package com.obsadex.android.guopi.core;

class NoOpRunnable implements Runnable {
	NoOpRunnable(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void run() {
		// no-op
		
	}
}
