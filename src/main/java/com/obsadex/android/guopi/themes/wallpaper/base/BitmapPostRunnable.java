/*
 * Delivers a thumbnail that was loaded off the list's thread. WallpaperGridAdapter posts it, and
 * it finds the row view by id, which getView sets to the row number.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;
import android.view.View;

// 在列表所在线程中把缩略图绑定到对应的行
class BitmapPostRunnable implements Runnable {
    final WallpaperGridAdapter adapter;
    private final Bitmap bitmap;
    private final ImageSource source;
    private final int column;
    private final int row;

    BitmapPostRunnable(WallpaperGridAdapter adapter, int row, int column, Bitmap bitmap, ImageSource source) {
        this.adapter = adapter;
        this.row = row;
        this.column = column;
        this.bitmap = bitmap;
        this.source = source;
    }

    @Override
    public void run() {
        View view = adapter.listView.findViewById(this.row);
        // A miss means the row has scrolled away or its view was renumbered for another row, so
        // the bitmap is not bound.
        if (view != null) {
            adapter.bindCell(view, this.row, this.column, this.bitmap, this.source);
        }
    }
}
