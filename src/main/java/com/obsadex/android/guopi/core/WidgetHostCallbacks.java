/*
 * App widget listener: an update places the widget from the given catalogue, added widgets post a
 * refresh to the handler, and removals are ignored.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.widgets.AppWidgetListener;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;

class WidgetHostCallbacks implements AppWidgetListener {
	
	final RootView launcher;
	
	WidgetHostCallbacks(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onWidgetUpdated(WidgetCatalogue2 catalogue) {
		// Runs on the caller's thread, unlike the refresh that is posted.
		launcher.placeWidget(catalogue);
	}
	
	@Override
	public void onWidgetsAdded() {
		RootView.handler.post(launcher.refreshRunnable);
	}
	
	@Override
	public void onWidgetsRemoved() {
		// stub
	}
	
}
