/*
 * Plain pair of a position index and a bitmap, created through the one-argument constructor, which
 * ignores its argument.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

class ThumbnailEntry {
    public int index;

    public Bitmap bitmap;

    private ThumbnailEntry() {
    }

    ThumbnailEntry(Object unused) {
        this();
    }
}
