/*
 * Builds paths under a guopi folder at the root of external storage.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.Environment;

public class StoragePaths {

    public static String getGuopiDirectory() {
        return new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/guopi/")
            .toString();
    }

    /**
     * The argument is appended as given, so one with a leading slash produces a double slash after
     * guopi.
     */
    public static String getGuopiPath(String path) {
        return new StringBuilder(String.valueOf(getGuopiDirectory())).append(path).toString();
    }

}
