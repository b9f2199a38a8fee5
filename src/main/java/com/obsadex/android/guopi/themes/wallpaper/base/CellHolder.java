package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

/**
 * Per-row view holder that the adapter creates and stores as the row view's tag.
 */
public interface CellHolder {
    void setPosition(int row, int column);

    void setBitmap(int row, int column, Bitmap bitmap, Object data);
}
