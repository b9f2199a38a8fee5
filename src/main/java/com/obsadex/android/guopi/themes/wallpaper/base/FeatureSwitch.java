/*
 * Answers feature queries: isEnabled returns true for every key, whatever the default and the
 * flags map hold.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import java.util.HashMap;
import java.util.Map;

public class FeatureSwitch {
    private static Map flags = new HashMap();

    public static boolean isEnabled(String key, boolean defaultValue) {
        return true;
    }
}
