/*
 * When run, hides RootView's shared page indicator with 600; posted three seconds after each frame
 * of the offset animation.
 */
package com.obsadex.android.guopi.core;

class ResetDelayRunnable implements Runnable {
	ResetDelayRunnable(OffsetAnimatorUpdateListener owner) {
		this.owner = owner;
	}
	
	final OffsetAnimatorUpdateListener owner;

	@Override
	public void run() {
		RootView.pageIndicator.hide(600);
		
	}
}
