/*
 * Orders wallpapers for the picker list; Theme.loadAll uses it through Theme's shared comparator.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import java.util.Comparator;

class ThemeOrderComparator implements Comparator {
    /**
     * 默认壁纸在前，其次是本地文件壁纸，其余按时间从新到旧
     */
    public final int compareThemes(Theme lhs, Theme rhs) {
        if (lhs instanceof DefaultTheme && !(rhs instanceof DefaultTheme)) {
            return -1;
        }
        if (rhs instanceof DefaultTheme && !(lhs instanceof DefaultTheme)) {
            return 1;
        }
        // DefaultWallpaperTheme extends FileTheme, so it ranks together with the local file
        // wallpapers.
        if (lhs instanceof FileTheme && !(rhs instanceof FileTheme)) {
            return -1;
        }
        if (rhs instanceof FileTheme && !(lhs instanceof FileTheme)) {
            return 1;
        }
        if (lhs.getTimestamp() == rhs.getTimestamp()) {
            return 0;
        }
        // Larger timestamps come first: 200 against 100 gives -1.
        return lhs.getTimestamp() > rhs.getTimestamp() ? -1 : 1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareThemes((Theme) o1, (Theme) o2);
    }
}
