/*
 * Connects the loading view's retry button to the fragment, so each press calls its loadData
 * again.
 */
package com.obsadex.android.guopi.themes.base.page;

import com.obsadex.android.guopi.themes.wallpaper.base.ReloadListener;

class OnlineRetryListener implements ReloadListener {
    final OnlineFragment host;

    OnlineRetryListener(OnlineFragment host) {
        this.host = host;
    }

    @Override
    public void onReload() {
        host.loadData();
    }
}
