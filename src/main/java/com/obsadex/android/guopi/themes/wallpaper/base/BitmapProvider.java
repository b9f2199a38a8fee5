/*
 * Single-method source of a bitmap, so callers can fetch an image without knowing its origin.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();
}
