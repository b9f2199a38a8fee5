/*
 * Calls the switcher's notifyReady, letting a contrast task deliver the ready callback through the
 * switcher's handler.
 */
package com.obsadex.android.guopi.core;

class ShowReadyRunnable implements Runnable {
	ShowReadyRunnable(WallpaperSwitcherView owner) {
		this.owner = owner;
	}

	final WallpaperSwitcherView owner;

	@Override
	public void run() {
		owner.notifyReady();
	}
}
