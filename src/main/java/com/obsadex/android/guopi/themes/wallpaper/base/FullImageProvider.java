/*
 * BitmapProvider that returns the wrapped ImageSource's getPreview result. ThemeEntry creates one
 * per entry as its full-image source, passing in itself and its source.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

class FullImageProvider implements BitmapProvider {
    private final ImageSource wallpaper;

    FullImageProvider(ThemeEntry entry, ImageSource wallpaper) {
        this.entry = entry;
        this.wallpaper = wallpaper;
    }

    final ThemeEntry entry;

    @Override
    public Bitmap getBitmap() {
        return wallpaper.getPreview();
    }
}
