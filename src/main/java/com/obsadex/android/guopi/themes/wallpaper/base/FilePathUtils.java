/*
 * String helpers that split a path into file name, base name and extension, treating both slash
 * and backslash as separators on any platform.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import java.io.File;

public class FilePathUtils {
    private static final char separator = File.separatorChar;

    public static String getFileName(String str) {
        // With no separator the index is -1, so the whole string is returned.
        return str == null ? null : str.substring(getLastSeparatorIndex(str) + 1);
    }

    public static String getBaseName(String str) {
        return removeExtension(getFileName(str));
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = getExtensionIndex(filename);
        if (index == -1) {
            return "";
        }
        return filename.substring(index + 1);
    }

    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = getExtensionIndex(filename);
        return index == -1 ? filename : filename.substring(0, index);
    }

    public static int getExtensionIndex(String filename) {
        if (filename == null) {
            return -1;
        }
        // 46 is the dot character. A dot before the last separator belongs to a directory and
        // yields -1: for "a.b/c" the dot is at 1, the slash at 3, so the extension is empty.
        int extensionPos = filename.lastIndexOf(46);
        return getLastSeparatorIndex(filename) > extensionPos ? -1 : extensionPos;
    }

    public static int getLastSeparatorIndex(String filename) {
        // 47 and 92 are slash and backslash; the larger index wins, and the result is -1 when
        // neither occurs.
        return filename == null ? -1 : Math.max(filename.lastIndexOf(47), filename.lastIndexOf(92));
    }
}
