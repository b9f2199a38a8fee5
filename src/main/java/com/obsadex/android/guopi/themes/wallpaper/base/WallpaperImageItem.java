/*
 * Wallpaper grid image whose cache key is the wallpaper's cover, while the inherited getUrl still
 * returns its URL.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.widget.ImageView;

public class WallpaperImageItem extends BaseImageItem {

    public WallpaperImageItem(
            ImageView imageview, int i, int j, OnlineTheme wallpaper1) {
        super(imageview, i, j, wallpaper1);
    }

    @Override
    public String getKey() {
        return wallpaper.cover;
    }
}
