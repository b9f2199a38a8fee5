package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.wallpaper.ListListener;

import java.util.ArrayList;

/**
 * Only onCleared reacts; list contents passed to onWallpapersChanged are ignored.
 */
class ListUpdateListener implements ListListener {
	
	final RootView launcher;
	
	ListUpdateListener(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onWallpapersChanged(ArrayList list) {
		// stub
	}
	
	@Override
	public void onCleared() {
		RootView.handler.post(launcher.wallpaperRunnable);
	}
	
}
