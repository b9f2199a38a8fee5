/*
 * BitmapProvider that returns the wrapped ImageSource's getThumbnail result. ThemeEntry creates
 * one per entry as its thumbnail source.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

class ThumbnailProvider implements BitmapProvider {
    private final ImageSource wallpaper;

    ThumbnailProvider(ThemeEntry entry, ImageSource wallpaper) {
        this.entry = entry;
        this.wallpaper = wallpaper;
    }

    final ThemeEntry entry;

    @Override
    public Bitmap getBitmap() {
        return wallpaper.getThumbnail();
    }
}
