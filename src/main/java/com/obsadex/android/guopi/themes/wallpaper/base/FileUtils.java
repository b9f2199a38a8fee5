/*
 * Deletes a file, returning false for null input or when delete fails or throws; a non-empty
 * directory is not removed.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(File file) {
        boolean res = false;
        if (file != null) {
            try {
                file.isDirectory();
            } catch (Exception e) {
            }
            try {
                res = file.delete();
            } catch (Exception ex) {
            }
        }
        return res;
    }
}
