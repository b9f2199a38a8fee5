/*
 * Serializable base for resource kinds, each carrying the storage directory its files go to. One
 * shared instance is kept for each of the three subclasses.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import java.io.Serializable;

public abstract class ResourceType implements Serializable {

	public static final ResourceType THEME = new ThemeType();
	public static final ResourceType ALT_TYPE = new WallpaperType();
	public static final ResourceType FONT = new FontType();

	/**
	 * Fixed at construction; each subclass passes its own path.
	 */
	public final String dir;

	public ResourceType(String s) {
		dir = s;
	}
}
