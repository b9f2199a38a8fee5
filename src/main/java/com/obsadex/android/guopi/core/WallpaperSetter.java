/*
 * Sets the given bitmap as the system wallpaper through WallpaperManager and then recycles it. Any
 * exception is printed and the bitmap is left as it was.
 */
package com.obsadex.android.guopi.core;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

public class WallpaperSetter implements Runnable {

	private Bitmap bitmap;
	
	final WallpaperSwitcherView owner;
	
	public WallpaperSetter(WallpaperSwitcherView wallpaperView, Bitmap bitmap) {
		owner = wallpaperView;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		try {
			WallpaperManager wpm = WallpaperManager.getInstance(owner.context);
			wpm.setBitmap(bitmap);
			// After a successful set the bitmap is recycled, so no caller may draw or reuse it
			// afterwards.
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
