/*
 * Forwards every message to the adapter's handleLoadMessage, on the thread whose Looper the
 * handler was created on.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {

    final WallpaperGridAdapter adapter;

    AdapterHandler(WallpaperGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.handleLoadMessage(msg);
    }
}
