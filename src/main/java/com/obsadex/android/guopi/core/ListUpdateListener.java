package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.provider.ListListener;

import java.util.ArrayList;

/**
 * Only onUpdate reacts; list contents passed to onListUpdated are ignored.
 */
class ListUpdateListener implements ListListener {
	
	final RootView launcher;
	
	ListUpdateListener(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onListUpdated(ArrayList list) {
		// stub
	}
	
	@Override
	public void onUpdate() {
		RootView.handler.post(launcher.alignRunnable);
	}
	
}
