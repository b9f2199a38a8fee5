/*
 * When run, hides RootView's shared page indicator, passing 600 to hide.
 */
package com.obsadex.android.guopi.core;

class DelayedPollFourth implements Runnable {
	DelayedPollFourth(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void run() {
		RootView.pageIndicator.hide(600);
		
	}
}
