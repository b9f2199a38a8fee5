/*
 * Runnable that loads one item's bitmap through BitmapLoader, reports the result under the item's
 * key, then signals callback code 2 with the item it was given.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

class ItemLoadTask implements Runnable {
	final BitmapLoader outer;

	private final WallpaperItem item;

	ItemLoadTask(BitmapLoader outer, WallpaperItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void run() {
		WallpaperItem item2 = outer.loadBitmap(item);
		outer.fireBackgroundLoaded(item.getKey(), item2);
		outer.callback(2, item);
	}
}
