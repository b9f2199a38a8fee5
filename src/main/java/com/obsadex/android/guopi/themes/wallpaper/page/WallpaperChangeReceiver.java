/*
 * Broadcast receiver that LocalWallpaperFragment registers in onCreate for its download-done,
 * WALLPAPER_CHANGED and apply actions. It holds that fragment and compares each intent's action.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WallpaperChangeReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        "wallpaper_download_done".equals(intent.getAction());
        if("android.intent.action.WALLPAPER_CHANGED".equals(intent.getAction()))
        {
        }
    }

    final LocalWallpaperFragment owner;

    WallpaperChangeReceiver(LocalWallpaperFragment localwallpaperfragment)
    {
        super();
        owner = localwallpaperfragment;
    }
}
