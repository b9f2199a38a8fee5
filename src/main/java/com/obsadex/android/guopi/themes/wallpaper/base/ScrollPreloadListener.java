/*
 * Links list scrolling to grid loading and paging. The scroll position decides whether the end is
 * near. Each scroll state change updates the grid adapter and restarts preloading once the list is
 * idle. It then asks the fragment for more data if the end was near.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.widget.AbsListView;

import com.obsadex.android.guopi.themes.base.page.OnlineListFragment;

public class ScrollPreloadListener implements AbsListView.OnScrollListener {
    final OnlineListFragment adapter;
    private boolean scrolledToEnd;
    private ImageGridAdapter gridAdapter;

    public ScrollPreloadListener(OnlineListFragment adapter,
            ImageGridAdapter gridAdapter) {
        this.adapter = adapter;
        this.scrolledToEnd = false;
        this.gridAdapter = gridAdapter;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The end is near when fewer than preload rows times columns remain past the visible
        // range. With 2 preload rows and 3 columns, 20 total, first 10 and 5 visible, 20 < 21 sets
        // the flag.
        if (totalItemCount < firstVisibleItem + visibleItemCount
                + (gridAdapter.getPreloadRows() * gridAdapter.getColumnCount())) {
            scrolledToEnd = true;
        } else {
            scrolledToEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        if (gridAdapter != null) {
            gridAdapter.setScrollState(scrollState);
            if (scrollState == SCROLL_STATE_IDLE) {
                gridAdapter.preloadAround(listView);
            }
        }
        // More data is requested only on a state change, never from onScroll itself.
        if (scrolledToEnd) {
            adapter.loadData();
        }
    }
}
