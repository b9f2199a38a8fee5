/*
 * Decodes an image by key on a background thread, then on the main thread puts it in the
 * switcher's hidden view and restarts the crossfade. It also queues contrast analysis for the
 * image. The owner field has to be set before execute, since applyBitmap reads it unchecked.
 */
package com.obsadex.android.guopi.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.obsadex.android.common.BitmapLoader;

class BitmapLoadTask extends AsyncTask {
	WallpaperSwitcherView owner;

	private String key;

	protected Bitmap loadBitmap(String... params) {
		key = params[0];
		return BitmapLoader.decodeImage(key);
	}

	protected void applyBitmap(Bitmap b) {
		owner.currentKey = owner.requestedKey;
		owner.fadeAnimator.cancel();
		// Cleared before start, because CrossfadeUpdateListener cancels the animation on any frame
		// where this flag is set.
		owner.transitionCancelled = false;
		owner.nextView.setVisibility(View.VISIBLE);
		owner.nextView.setAlpha(0);
		owner.nextView.setBitmap(b);
		owner.nextView.retainBitmap = false;
		owner.bringChildToFront(owner.nextView);
		owner.fadeAnimator.start();
		// Uses the key this task decoded, not the switcher's current key.
		owner.cacheAndShow(b, key);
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
