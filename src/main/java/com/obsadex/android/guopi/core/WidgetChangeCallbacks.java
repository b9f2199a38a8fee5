/*
 * Widget listener that posts the launcher's refresh runnable to the shared handler whenever
 * widgets change.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.widgets.WidgetListener;

class WidgetChangeCallbacks implements WidgetListener {
	
	final RootView launcher;
	
	WidgetChangeCallbacks(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onChanged() {
		RootView.handler.post(launcher.refreshRunnable);
	}
	
}
