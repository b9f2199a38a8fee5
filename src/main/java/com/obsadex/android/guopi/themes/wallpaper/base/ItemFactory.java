/*
 * Chooses which item class to build from a JSON entry based on a package code string.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import org.json.JSONObject;

public class ItemFactory {

	/**
	 * Codes 1, 3 and 6, and any other unknown or null code, yield null; PagedResult skips such
	 * entries.
	 */
	public static ThemeInfo createItem(JSONObject json, String pkg) {
		ThemeInfo tag = null;
		if ("2".equals(pkg)) {
			tag = new OnlineTheme(json);
		} else if ("1".equals(pkg) || "3".equals(pkg) || "6".equals(pkg) ) {
			tag = null;
		} else if ("4".equals(pkg) || "7".equals(pkg)) {
			tag = new ThemeGroup(json);
		}else if ("5".equals(pkg)) {
            tag = new StyleItem(json);
        } 
		
		return tag;
	}
}
