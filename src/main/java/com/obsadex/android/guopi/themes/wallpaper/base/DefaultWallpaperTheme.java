/*
 * A file wallpaper fixed at the default path under the app storage folder; it otherwise behaves
 * like any other FileTheme.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

public class DefaultWallpaperTheme extends FileTheme {
	public static final String defaultPath = StoragePaths.getGuopiPath("wallpaper/default");
	
	public DefaultWallpaperTheme(Context context) {
		super(context, defaultPath);
	}
}
