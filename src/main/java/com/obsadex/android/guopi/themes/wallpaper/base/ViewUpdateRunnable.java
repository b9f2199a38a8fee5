/*
 * Runnable posted to the list that applies loaded bitmaps to a row, looking the row up by its view
 * id.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.view.View;

import java.util.Map;

class ViewUpdateRunnable implements Runnable {

	final ImageGridAdapter adapter;
	private final Map bitmaps;
	private final ThemeInfo item;
	private final int position;
	private final int row;

	ViewUpdateRunnable(ImageGridAdapter adapter, int position, int row,
			Map bitmaps, ThemeInfo item) {

		this.adapter = adapter;
		this.position = position;
		this.row = row;
		this.bitmaps = bitmaps;
		this.item = item;
	}

	@Override
	public void run() {

		View v = adapter.listView.findViewById(position);

		// A null lookup means the row is not currently bound, so the update is dropped; getView's
		// loadRow fills it from the cache when it is shown.
		if (v == null) {
			return;
		} else {
			adapter.setRowBitmaps(v, position, row, bitmaps, item);
			return;
		}
	}
}
