package com.obsadex.android.guopi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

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
		if ("com.obsadex.guopi.ACTION_WALLPAPER_CHANGED".equals(action)) {
			String wallpaperPath = intent.getExtras().getString("com.obsadex.guopi.EXTRA_WALLPAPER_PATH");
			activity.dashboardView.setWallpaper(wallpaperPath);
			Log.d("GuopiDebug.GuopiActivity", "onReceive:" + wallpaperPath + ":" + action + ":");
		}
	}
};
