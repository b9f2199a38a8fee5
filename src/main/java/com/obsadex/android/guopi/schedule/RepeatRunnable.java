/*
 * Performs one scroll step in the owner's repeatUp direction, then reposts itself after
 * repeatDelay milliseconds.
 */
package com.obsadex.android.guopi.schedule;

class RepeatRunnable implements Runnable {
	final SpeedFlipperView owner;

	RepeatRunnable(SpeedFlipperView ownerView) {
		owner = ownerView;
	}
	public void run() {
		owner.scroll(owner.repeatUp);
		owner.handler.postDelayed(owner.repeatRunnable, owner.repeatDelay);
	}
}
