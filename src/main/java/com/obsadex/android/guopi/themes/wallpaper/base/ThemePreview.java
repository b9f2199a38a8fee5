package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

/**
 * Image source that an AttachedTheme reads its thumbnail and wallpaper from.
 */
public interface ThemePreview {
	/**
	 * 当前壁纸是否可用？
	 * 
	 * @return boolean 是：true
	 */
	boolean isAvailable();

	/**
	 * 获得缩略图
	 * @return Bitmap  缩略图
	 */
	Bitmap getThumbnail();

	/**
	 * 获得壁纸图
	 * @return Bitmap  壁纸图
	 */
	Bitmap getWallpaper();
}
