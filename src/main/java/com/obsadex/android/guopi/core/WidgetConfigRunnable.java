package com.obsadex.android.guopi.core;

/**
 * Tells that the dashboard page is full, through the widget layout configuration view.
 */
class WidgetConfigRunnable implements Runnable {
	WidgetConfigRunnable(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void run() {
		RootView.dashboard.getWidgetLayoutConfigurationView().showFullDialog();
		
	}
}
