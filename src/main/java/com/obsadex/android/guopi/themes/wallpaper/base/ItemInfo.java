/*
 * Plain holder for an item's title, thumbnail URL, hash, download URL and size.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public class ItemInfo {

	public String title;
	public String thumbUrl;
	public String hash;
	public String downloadUrl;
	
	public long size;

	public ItemInfo() {
		super();
	}

}
