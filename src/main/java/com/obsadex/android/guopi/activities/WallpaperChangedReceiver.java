/*
 * On a wallpaper-changed broadcast, reads the wallpaper path extra, adds it as a source in the
 * shared ProviderRegistry, and applies it to the activity's dashboard view.
 */
package com.obsadex.android.guopi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obsadex.android.guopi.wallpaper.ProviderRegistry;

class WallpaperChangedReceiver extends BroadcastReceiver {
	
	final  GuopiActivity activity;
	
	 WallpaperChangedReceiver(final GuopiActivity activity)
	 {
		 this.activity = activity;
	 }

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("GuopiDebug.GuopiActivity", "onReceive:");
		String action = intent.getAction();
		// Broadcasts with other actions are only logged.
		if ("com.obsadex.guopi.ACTION_WALLPAPER_CHANGED".equals(action)) {
			String wallpaperPath = intent.getExtras().getString("com.obsadex.guopi.EXTRA_WALLPAPER_PATH");
			// the applied wallpaper is listed, so setWallpaper keeps it rather than the default
			ProviderRegistry.peekInstance().addSource(wallpaperPath);
			// dashboardView must already be non-null here, because this receiver does not check
			// it.
			activity.dashboardView.setWallpaper(wallpaperPath);
			Log.d("GuopiDebug.GuopiActivity", "onReceive:" + wallpaperPath + ":" + action + ":");
		}
	}
};
