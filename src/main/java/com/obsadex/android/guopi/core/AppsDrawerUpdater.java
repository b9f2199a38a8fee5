/*
 * Runnable that re-lays out the app drawer's widgets, and does nothing while no drawer exists.
 */
package com.obsadex.android.guopi.core;

/**
 * Refreshes the app drawer.
 */
class AppsDrawerUpdater implements Runnable
{
	final RootView launcher;

	AppsDrawerUpdater(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		if (RootView.appDrawer != null)
			RootView.appDrawer.refreshWidgetsLayout();
	}

}
