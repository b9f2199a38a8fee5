/*
 * Chooses the wallpaper by position rather than holding an item. It caches the result under that
 * wallpaper's URL and shows it only when the gallery is still there and the bitmap is not null. It
 * then clears the activity's decodeTask.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import android.graphics.Bitmap;

import com.obsadex.android.guopi.themes.wallpaper.base.BitmapLoadCallback;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineTheme;

class PreviewLoadCallback implements BitmapLoadCallback{
	final WallpaperOnlinePreviewActivity activity;

	PreviewLoadCallback(WallpaperOnlinePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, int position, Object data) {
		activity.recycler.put(((OnlineTheme)activity.wallpapers.get(position)).getUrl(), bitmap);
		if ((position == activity.gallery.getCurrentPage()) && (bitmap != null)) {
			activity.mainImage.setImageBitmap(bitmap);
			activity.setImageLoaded(true);
		}
		activity.decodeTask = null;
	}
}
