/*
 * Runs on the catalogue's handler to fire the listener's widgets-added callback after a refresh.
 */
package com.obsadex.android.guopi.widgets;

class NotifyAddedRunnable implements Runnable {
	final RefreshWidgetsRunnable rwr;

	NotifyAddedRunnable(RefreshWidgetsRunnable rwr) {
		this.rwr = rwr;
	}

	@Override
	public void run() {
		rwr.catalogue.notifyAdded();
	}
}
