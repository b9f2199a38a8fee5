/*
 * External-storage checks: the raw state string, whether storage is mounted, and whether free
 * space exceeds a threshold in megabytes.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    public static String getStorageState() {
        try {
            return Environment.getExternalStorageState();
        }
        catch (Exception e) {
            // An empty state never equals MEDIA_MOUNTED, so both checks below report false when
            // reading the state throws.
            return "";
        }
    }

    public static boolean hasFreeSpace(int minRequiredMB) {
        boolean mounted = getStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mounted) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The cast to long comes before the multiply so large volumes don't overflow int. For
            // example, 4096-byte blocks × 262144 available blocks = 1073741824 bytes = 1024 MB.
            long sdAvailSize = (long)stat.getBlockSize() * stat.getAvailableBlocks();
            long sdAvailSizeMB = sdAvailSize / 1048576;
            // The test is strictly greater: with 1024 MB free and 1024 MB required, the result is
            // false.
            mounted = sdAvailSizeMB - minRequiredMB > 0;
        }
        return mounted;
    }
    
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(getStorageState());
    }
}
