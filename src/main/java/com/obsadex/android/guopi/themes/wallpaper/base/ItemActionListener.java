/*
 * Receives a WallpaperItem when it is selected or removed.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface ItemActionListener {
    public void onItemSelected(WallpaperItem item);

    public void onItemRemoved(WallpaperItem item);
}
