/*
 * When run, shows an item's already loaded thumbnail in that item's own ImageView; the stored
 * activity is not read here.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import com.obsadex.android.guopi.themes.wallpaper.base.BaseImageItem;

class PreviewBitmapRunnable implements Runnable {
	final WallpaperOnlinePreviewActivity activity;
	private final BaseImageItem item;

	PreviewBitmapRunnable(WallpaperOnlinePreviewActivity activity, BaseImageItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		item.imageView.setImageBitmap(item.thumbnail);
	}
}
