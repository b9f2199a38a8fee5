/*
 * Grid item for one wallpaper inside the ThemeGroup given as its base, built by
 * WallpaperOnlineAdapter. Its name is the string index key. Its key is the cover of the wallpaper
 * at position2 in the group's list, so the picture is identified by cover rather than by index.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import com.obsadex.android.guopi.themes.wallpaper.base.AbstractWallpaperItem;
import com.obsadex.android.guopi.themes.wallpaper.base.ImageGridAdapter;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineTheme;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeGroup;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeInfo;

class WallpaperOnlineItem extends AbstractWallpaperItem {
	final WallpaperOnlineAdapter adapter;
	private final int position2;
	private final String key;

	WallpaperOnlineItem(WallpaperOnlineAdapter adapter, ImageGridAdapter impl, int position,int columnCount, ThemeInfo base, int position2, String key) {
		super(impl, position, columnCount, base);
		this.adapter = adapter;
		this.position2 = position2;
		this.key = key;
	}

	@Override
	public String getName() {
		return key;
	}

	@Override
	public String getKey() {
		return  ((OnlineTheme)((ThemeGroup)source).wallpapers.get(position2)).cover;
	}
}
