package com.obsadex.android.guopi.core;

/**
 * Refreshes the dashboard widget layout configuration view.
 */
class WidgetConfigRunnable implements Runnable {
	WidgetConfigRunnable(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void run() {
		RootView.dashboard.getWidgetLayoutConfigurationView().refreshLayout();
		
	}
}
