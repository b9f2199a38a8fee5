/*
 * Reports whether the platform is supported; the check returns false for every context.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

public class PlatformCheck {

    public static boolean isSupported(Context context) {
        boolean isSupported = false;
        return isSupported;
    }

}
