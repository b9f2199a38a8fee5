/*
 * Row holder for a two-column grid: each row view contains two overview items, and a cell's
 * absolute index is line * 2 + position. setPosition resets a cell and clears its tag. setBitmap
 * and bindItem fill a cell with a bitmap and a Theme, tag it with that theme and route its clicks
 * to the fragment.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;
import android.view.View;

import com.obsadex.android.guopi.themes.wallpaper.ui.WallpaperLocalOverviewItem;
import com.obsadex.guopi.R;

public class WallpaperGridHolder implements CellHolder {
	public WallpaperLocalOverviewItem[] items = new WallpaperLocalOverviewItem[2];
	com.obsadex.android.guopi.themes.wallpaper.page.LocalWallpaperFragment clickHandler;

	public WallpaperGridHolder(com.obsadex.android.guopi.themes.wallpaper.page.LocalWallpaperFragment listener, View view) {
		items[0] = (WallpaperLocalOverviewItem) view.findViewById(R.id.item1);
		items[1] = (WallpaperLocalOverviewItem) view.findViewById(R.id.item2);
		this.clickHandler = listener;

	}

	@Override
	public void setPosition(int line, int position) {
		items[position].reset(line * 2 + position);
		items[position].setTag(null);
	}

	public void bindItem(int line, int position, Bitmap bitmap, Theme theme) {
		items[position].update(line * 2 + position, bitmap, theme);
		items[position].setTag(theme);
                items[position].setOnClickListener(clickHandler);
	}

	@Override
	public void setBitmap(int line, int position, Bitmap bitmap, Object tag) {
		// tag must be a Theme or null; any other type makes the cast throw ClassCastException.
		bindItem(line, position, bitmap, (Theme) tag);
	}
}
