/*
 * Background task that fills the adapter's thumbnail cache for the visible rows and for up to four
 * rows on each side. It passes a null view, so the results are posted back to the list thread.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.AsyncTask;
import android.widget.AbsListView;

class VisibleRangePreloadTask extends AsyncTask<Void, Void, Void> {
    final WallpaperGridAdapter adapter;
    private final AbsListView view;

    VisibleRangePreloadTask(WallpaperGridAdapter adapter, AbsListView view) {
        this.adapter = adapter;
        this.view = view;
    }

    protected Void preloadVisibleRange(Void... voids) {
        int firstVisibleRow = view.getFirstVisiblePosition();
        int lastVisibleRow = view.getLastVisiblePosition();
        // Cancellation is checked before each row, so cancel stops further rows but not a row
        // already loading.
        for (int i = firstVisibleRow; i < lastVisibleRow; i++) {
            if (!isCancelled()) {// 如果后台任务没有被清除
                adapter.loadRow(null, i);
            }
        }
        // Example: visible rows 5 to 9 load rows 5-8 first, then rows 9-13 within the row count,
        // then rows 4 down to 1.
        for (int i = lastVisibleRow; i <= lastVisibleRow + 4 && i >= 0 && i < adapter.getCount(); i++) {
            if (!isCancelled()) {
                adapter.loadRow(null, i);
            }
        }
        for (int i = firstVisibleRow - 1; i >= firstVisibleRow - 4 && i >= 0; i--) {
            if (!isCancelled()) {
                adapter.loadRow(null, i);
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return preloadVisibleRange(voids);
    }
}
