/*
 * Posts the owner's repeatRunnable once, starting the self-rescheduling step loop after the hold
 * delay.
 */
package com.obsadex.android.guopi.schedule;

class StartRepeatRunnable implements Runnable {
	final SpeedFlipperView owner;

	StartRepeatRunnable(SpeedFlipperView ownerView) {
	  this.owner = ownerView;
	}
	public void run() {
		owner.handler.post(owner.repeatRunnable);
	}
}
