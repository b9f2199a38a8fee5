/*
 * Runnable that refreshes the launcher's folders. It then gives the app drawer the catalogue's
 * current app list and rebinds the main panel's folder, skipping a null drawer or panel.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;

class AllAppsLoader implements Runnable
{
	final RootView launcher;

	AllAppsLoader(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		launcher.populateFolders();
		if (RootView.appDrawer != null)
			RootView.appDrawer.setAllApps(LaunchableAppCatalogue.peekInstance().getApps());
		if (launcher.mainPanel != null)
			launcher.mainPanel.bindFolder();
	}

}
