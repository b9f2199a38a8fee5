package com.obsadex.android.guopi.themes;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names android.app.wallpaper.WallpaperDescription,
 * which SDK 35 lacks, so WallpaperManager cannot even be loaded under it (NoClassDefFoundError).
 * Tests that set wallpapers use this shadow instead: it keeps the last bitmap set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

	/**
	 * Static, so it carries over between tests unless reset.
	 */
	public static Bitmap bitmap;

	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
		bitmap = fullImage;
		// setBitmap gives back the id of the wallpaper set.
		return 1;
	}

	@Implementation
	protected WallpaperInfo getWallpaperInfo() {
		// No live wallpaper is set.
		return null;
	}

	@Implementation
	protected int getDesiredMinimumWidth() {
		// The desired size is fixed at 960 by 800.
		return 960;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return 800;
	}
}
