/*
 * Receives the bitmap decoded from a downloaded file for one wallpaper and caches it under that
 * wallpaper's URL. It shows the bitmap only if the gallery is still on the same position.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.graphics.Bitmap;

import com.obsadex.android.guopi.themes.wallpaper.base.BitmapLoadCallback;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineTheme;

class PreviewImageCallback implements BitmapLoadCallback {
	final PreviewDownloadHandler handler;
	private final OnlineTheme item;

	PreviewImageCallback(PreviewDownloadHandler handler, OnlineTheme item) {
		this.handler = handler;
		this.item = item;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, int position, Object data) {
		handler.activity.recycler.put(item.getUrl(), bitmap);
		if (position == handler.activity.gallery.getCurrentPage()) {
			if (bitmap != null)
				handler.activity.mainImage.setImageBitmap(bitmap);
			handler.activity.setImageLoaded(true);
		} else if (bitmap != null) {
			bitmap.recycle();
		}
		// Clearing decodeTask means the next download starts its decode without cancelling this
		// finished one.
		handler.activity.decodeTask = null;
	}
}
