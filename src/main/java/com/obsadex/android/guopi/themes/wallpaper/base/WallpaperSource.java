/*
 * Source handed to performApply; reports whether it is available and selected.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public interface WallpaperSource {
	boolean isAvailable();
	boolean isSelected();
}
