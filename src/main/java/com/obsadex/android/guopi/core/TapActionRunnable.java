/*
 * Handles a tap: in NORMAL mode, a tap whose down position falls on a widget of the current page
 * closes the dashboard. Any other tap, in any mode, opens the menu.
 */
package com.obsadex.android.guopi.core;

class TapActionRunnable implements Runnable {
	final Dashboard owner;

	TapActionRunnable(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
    public void run() {
		// In NORMAL mode this assumes currentPage and downEvent are set, since both are
		// dereferenced.
		if (owner.state == RootMode.NORMAL
				&& owner.currentPage.getWidgetAt(owner.downEvent.getX(), owner.downEvent.getY()) != null) {
			owner.listener.onDashboardClosed();
		} else {
			owner.openMenu();
		}
    }
}
