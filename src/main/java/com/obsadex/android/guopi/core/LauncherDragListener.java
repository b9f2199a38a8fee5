/*
 * Catalogue listener that posts a matching launcher runnable to the shared handler for the reset,
 * added, changed and updated events; removal does nothing.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.catalogue.AppCatalogueListener;

class LauncherDragListener implements AppCatalogueListener {
	
	final RootView launcher;
	
	LauncherDragListener(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onReset() {
		// Posting instead of running directly moves the work onto the handler's thread, after the
		// current callback returns.
		RootView.handler.post(launcher.widgetRunnable);
	}
	
	@Override
	public void onAdded() {
		RootView.handler.post(launcher.layoutRunnable);
	}
	
	@Override
	public void onRemoved() {
		// stub
	}
	
	@Override
	public void onChanged() {
		RootView.handler.post(launcher.scrollRunnable);
	}
	
	@Override
	public void onUpdated() {
		RootView.handler.post(launcher.releaseRunnable);
	}
	
}
