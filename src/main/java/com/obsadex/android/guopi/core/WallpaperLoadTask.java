/*
 * Decodes a wallpaper by key in the background and queues it to be set as the system wallpaper.
 * Back on the main thread, a decoded bitmap makes the requested key current and reports the load.
 * It then either queues contrast analysis or reports ready at once. A failed decode returns null,
 * and nothing on the switcher changes.
 */
package com.obsadex.android.guopi.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obsadex.android.common.BitmapLoader;

class WallpaperLoadTask extends AsyncTask {
	private WallpaperLoadTask(WallpaperSwitcherView owner) {

		this.owner = owner;

	}

	@SuppressWarnings("unused")
	WallpaperLoadTask(WallpaperSwitcherView owner, String string) {

		this(owner);

	}

	final WallpaperSwitcherView owner;

	private String key = "";

	protected Bitmap loadBitmap(String... params) {
		key = params[0];
		Bitmap result = null;
		try {
			result = BitmapLoader.decodeImage(key);
			// Runs on the background thread; setWallpaperForBitmap skips null and hands the bitmap
			// to the task queue.
			owner.setWallpaperForBitmap(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void applyBitmap(Bitmap b) {
		if (b != null) {
			// Copies requestedKey as it is when the task finishes, not the key that was decoded.
			owner.currentKey = owner.requestedKey;
			owner.notifyLoaded();
			owner.cacheAndShow(b, key);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyBitmap((Bitmap) result);
	}
}
