/*
 * Runs one second after each UnderlayDrawer layout, reading the widgets tab bar's active tab and
 * discarding the value.
 */
package com.obsadex.android.guopi.home.content;

class WidgetTabPoller implements Runnable {
	final UnderlayDrawer drawer;

	WidgetTabPoller(UnderlayDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void run() {
		
		UnderlayDrawer.widgetsTabBar.getActiveTab();
	}
}
