/*
 * Downloadable wallpaper described by JSON. It is never offered as available, and its local paths
 * are built from its code and its download URL.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import org.json.JSONObject;

/**
 * 线上可下载的壁纸
 */

public class OnlineTheme extends DownloadableItem implements WallpaperSource {
	private String hashedName;
	public String style;
	
	public OnlineTheme(JSONObject json) {
		super(json);
		
		style = "2";
		storage = ResourceType.ALT_TYPE;
		// The cache file name is a hash of the download URL held in file, which getUrl also
		// returns.
		hashedName = HashUtils.hash(file);
	}
	
	@Override
	public boolean isAvailable() {
		return false;
	}
	
	@Override
	public boolean isSelected() {
		// A prefixed current name such as downloaded-42 is stripped to 42 and compared with code.
		// An unprefixed name strips to null and never matches.
		String currentName = Theme.getCurrentName(null);
		if (currentName != null) {
			currentName = Theme.stripPrefix(currentName);
		}
		
		return currentName != null && currentName.equals(code);
	}
	
	public String getCachePath() {
		return StorePaths.wallpaperOriginDir + hashedName;
	}

	public String getImagePath() {
		return LocalWallpaper.WALLPAPER_DIR + code + "." + "jpg";
	}
	
	public String getId() {
		return id;
	}
	
	public String getUrl() {
		return file;
	}

	public String getFileName() {
		return code + "." + "jpg";
	}
}
