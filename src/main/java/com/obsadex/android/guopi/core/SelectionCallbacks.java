/*
 * Shelf listener: picking an entry opens that folder aligned to the bottom, and closing the shelf
 * puts the launcher into selecting mode.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.ads.Alignment;
import com.obsadex.android.guopi.ads.FolderOptions;
import com.obsadex.android.guopi.ads.ShelfListener;

/**
 * Handles callback events from the folder shelf.
 */
class SelectionCallbacks implements ShelfListener {
	
	final RootView launcher;
	
	SelectionCallbacks(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onShelfAppSelected(LaunchableAppFolderInfo item) {
		launcher.openFolder(item, new FolderOptions(Alignment.BOTTOM));
	}
	
	@Override
	public void onShelfClosed() {
		launcher.setMode(RootMode.SELECTING);
	}
	
}
