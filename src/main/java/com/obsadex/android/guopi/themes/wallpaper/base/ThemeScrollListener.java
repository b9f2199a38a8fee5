/*
 * Scroll listener that passes each scroll state to the grid adapter and, when scrolling stops,
 * asks it to load the items now in view. onScroll does nothing, so loading is driven only by
 * scroll-state changes.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.widget.AbsListView;

public class ThemeScrollListener implements AbsListView.OnScrollListener {
    final com.obsadex.android.guopi.themes.base.page.ListPageFragment owner;

    public ThemeScrollListener(com.obsadex.android.guopi.themes.base.page.ListPageFragment f, WallpaperGridAdapter adapter) {
        this.owner = f;
        listener = adapter;
    }

    private WallpaperGridAdapter listener;

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With a null adapter, scroll-state changes are ignored.
        if (listener != null) {
            listener.setLoadState(scrollState);
            if (scrollState == SCROLL_STATE_IDLE)
                listener.loadVisibleRange(view);
        }
    }
}
