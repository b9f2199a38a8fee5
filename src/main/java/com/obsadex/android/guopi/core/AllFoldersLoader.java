/*
 * Runnable that notifies the current user of a change, passes the catalogue's folders to the app
 * drawer and rebinds the main panel's folder. Each of the three steps is skipped when its target
 * is null.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;

class AllFoldersLoader implements Runnable
{
	final RootView launcher;

	AllFoldersLoader(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		if (launcher.currentUser != null)
			launcher.currentUser.notifyChanged();
		if (RootView.appDrawer != null)
			RootView.appDrawer.setAllFolders(LaunchableAppCatalogue.peekInstance().getFolders());
		if (launcher.mainPanel != null)
			launcher.mainPanel.bindFolder();
	}

}
