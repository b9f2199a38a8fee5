/*
 * Reports whether the running platform is API level 14 or newer.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.Build;

public class SdkVersion {
    public static boolean isApi14OrLater() {
        return Build.VERSION.SDK_INT >= 14;
    }
}
