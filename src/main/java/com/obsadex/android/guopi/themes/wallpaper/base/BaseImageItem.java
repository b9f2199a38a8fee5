/*
 * Grid image entry that pairs an ImageView with the pixel size to load at and the OnlineTheme
 * whose URL supplies the image.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.widget.ImageView;

public abstract class BaseImageItem extends WallpaperItem {

    public ImageView imageView;
    public int widthPx;
    public OnlineTheme wallpaper;
    public int heightPx;

    /**
     * i is the width and j the height.
     */
    public BaseImageItem(ImageView imageview, int i, int j, OnlineTheme wallpaper1) {
        widthPx = i;
        wallpaper = wallpaper1;
        heightPx = j;
        imageView = imageview;
    }

    public String getUrl() {
        return wallpaper.getUrl();
    }
}
