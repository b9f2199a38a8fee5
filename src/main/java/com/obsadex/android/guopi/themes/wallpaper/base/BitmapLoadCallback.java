/*
 * Receives a decoded bitmap, possibly null, with its index and source.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap, int i, Object obj);
}
