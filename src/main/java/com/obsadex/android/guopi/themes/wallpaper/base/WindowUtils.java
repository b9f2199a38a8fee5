/*
 * Adds window flag 16777216 only on API 14 or later with a non-null window, and returns whether
 * the flag was added.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.view.Window;

public class WindowUtils {
    public static boolean enableHardwareAcceleration(Window window) {
        boolean hasFlag = false;
        if (SdkVersion.isApi14OrLater() && window != null) {
            window.addFlags(16777216);
            hasFlag = true;
        }
        return hasFlag;
    }
}
