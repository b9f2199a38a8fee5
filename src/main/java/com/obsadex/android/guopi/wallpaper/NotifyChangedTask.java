/*
 * Posted to the registry's handler so that notifyChanged runs on that handler's thread.
 */
package com.obsadex.android.guopi.wallpaper;

class NotifyChangedTask implements Runnable {
	final AddLocalWallpaperTask task;

	NotifyChangedTask(AddLocalWallpaperTask t) {
		task = t;
	}

	@Override
	public void run() {
		task.manager.notifyChanged();
	}

}
