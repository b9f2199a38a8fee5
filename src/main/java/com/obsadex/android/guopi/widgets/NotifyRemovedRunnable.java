/*
 * Runs on the catalogue's handler to fire the listener's widgets-removed callback after a refresh.
 */
package com.obsadex.android.guopi.widgets;

class NotifyRemovedRunnable implements Runnable {
	final RefreshWidgetsRunnable rwr;

	NotifyRemovedRunnable(RefreshWidgetsRunnable rwr) {
		this.rwr = rwr;
	}

	@Override
	public void run() {
		rwr.catalogue.notifyRemoved();
	}
}
