/*
 * Holds wallpaper statics: a temporary file name made by appending .tmp to
 * DefaultWallpaperTheme.defaultPath, a one-second throttle, and a lazily cached WallpaperManager.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.app.WallpaperManager;
import android.content.Context;

public class WallpaperUtils {
    public static final String tempFileName;
    private static final Throttle throttle;
    private static WallpaperManager wallpaperManager;
    private static int retryCount;

    static {
        retryCount = 0;
        tempFileName = new StringBuilder(String.valueOf(DefaultWallpaperTheme.defaultPath)).append(".tmp").toString();
        throttle = new Throttle(1000);
    }

    /**
     * Caches the first manager obtained from the application context; later calls return it
     * whatever context they pass. When getInstance returns null it falls back to
     * getSystemService("wallpaper").
     */
    public static WallpaperManager getWallpaperManager(Context context) {
        if (wallpaperManager == null) {
            Context applicationContext;
            if (context == null) {
                applicationContext = null;
            } else {
                applicationContext = context.getApplicationContext();
            }
            wallpaperManager = WallpaperManager.getInstance(applicationContext);
            if (wallpaperManager == null) {
               wallpaperManager = (WallpaperManager) applicationContext.getSystemService("wallpaper");
            }
        }
        return wallpaperManager;
    }
}
