package com.obsadex.android.guopi.activities;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;

import com.obsadex.android.guopi.themes.WallpaperManagerShadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's wallpaper for the launcher's runs: like the system it keeps its own copy of the
 * bitmap set (the launcher recycles its bitmap once set) and the scroll offset the home screen
 * gives it, so that the harness can draw the wallpaper behind the window (Theme.Wallpaper).
 */
@Implements(WallpaperManager.class)
public class SystemWallpaperShadow extends WallpaperManagerShadow {

	public static Bitmap shown;
	public static float xOffset;

	@Override
	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
		// The copy outlives the launcher recycling fullImage once it is set.
		shown = fullImage.copy(Bitmap.Config.ARGB_8888, false);
		return super.setBitmap(fullImage, visibleCropHint, allowBackup, which);
	}

	@Implementation
	protected void setWallpaperOffsets(IBinder windowToken, float x, float y) {
		// Only x is kept; it is the only offset the harness reads, and y is dropped.
		xOffset = x;
	}

	/**
	 * Offset steps are ignored; nothing here uses them.
	 */
	@Implementation
	protected void setWallpaperOffsetSteps(float x, float y) {
	}
}
