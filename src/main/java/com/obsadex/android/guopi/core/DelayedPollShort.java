/*
 * When run, hides RootView's shared page indicator, passing 60 to hide.
 */
package com.obsadex.android.guopi.core;

class DelayedPollShort implements Runnable {
	DelayedPollShort(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void run() {
		RootView.pageIndicator.hide(60);
		
	}
}
