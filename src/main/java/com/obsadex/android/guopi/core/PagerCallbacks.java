/*
 * Relays folder events to the root view: a closing event closes the folder with the given animate
 * flag, and a closed event refreshes the main panel's folder.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.ads.FolderListener;

class PagerCallbacks implements FolderListener {
	PagerCallbacks(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onFolderClosed() {
		owner.mainPanel.refreshFolder();
		
	}

	@Override
	public void onFolderClosing(boolean animate) {
		owner.closeFolder(animate);
		
	}
}
