/*
 * Posted with a delay by WidgetPopupView; it calls getIconWidth, which hands the selected widget
 * to the listener.
 */
package com.obsadex.android.guopi.home.content;

class DismissRunnable implements Runnable {
	final WidgetPopupView owner;
	
	DismissRunnable(WidgetPopupView popupView) {
		owner = popupView;
	}

	@Override
	public void run() {
		owner.getIconWidth();
	}
}
