/*
 * Background task that loads bitmaps for rows in and around the list's visible range, so they are
 * cached before they are shown. It calls loadRow with no view, so results are posted back to the
 * UI thread. Each row is skipped once the task is cancelled, which happens on a fling or when a
 * new preload starts.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.AsyncTask;
import android.widget.AbsListView;

class VisibleRangePreloadTask2 extends AsyncTask {

	final ImageGridAdapter adapter;
	private final AbsListView listView;

	VisibleRangePreloadTask2(ImageGridAdapter adapter,
			AbsListView listView) {

		super();
		this.adapter = adapter;
		this.listView = listView;
	}

	/**
	 * Positions are row numbers, because the adapter counts rows.
	 */
	protected Void preloadVisibleRange(Void... params) {

		int firstVisibleItem = listView.getFirstVisiblePosition();
		int lastVisibleItem = listView.getLastVisiblePosition();

		for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
			if (!isCancelled()) {
				adapter.loadRow(null, i);
			}
		}

		// rows below the visible range
		for (int i = lastVisibleItem; i <= lastVisibleItem
				+ adapter.getPreloadRows() && i >= 0 && i < adapter.getCount(); i++) {
			// With 2 preload rows and last visible row 10, rows 10 to 12 load, capped at getCount.
			if (!isCancelled()) {
				adapter.loadRow(null, i);
			}
		}

		// rows above the visible range
		for (int i = firstVisibleItem - 1; i >= firstVisibleItem
				- adapter.getPreloadRows() && i >= 0; i--) {
			// Bounded below by row 0, so near the top fewer rows load.
			if (!isCancelled()) {
				adapter.loadRow(null, i);
			}
		}

		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return preloadVisibleRange((Void[]) params);
	}

}
