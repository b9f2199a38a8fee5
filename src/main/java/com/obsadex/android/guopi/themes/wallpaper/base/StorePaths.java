/*
 * Fixed directories under the store storage path for previews, original previews, covers, original
 * wallpapers and banners, computed once when the class loads.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public class StorePaths {

	public static final String previewOriginDir = StoragePaths.getGuopiPath("store") + "/preview_origin/";
	public static final String previewDir = StoragePaths.getGuopiPath("store") + "/preview/";
	/**
	 * ImageGridAdapter uses this as its thumbnail cache path.
	 */
	public static final String coverDir = StoragePaths.getGuopiPath("store") + "/cover/";
	public static final String wallpaperOriginDir = StoragePaths.getGuopiPath("store") + "/wallpaper_origin/";
	public static final String bannerDir = StoragePaths.getGuopiPath("store") + "/banner/";

}
