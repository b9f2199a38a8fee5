/*
 * Resource kind for themes, stored in ThemeItem's download directory and printed as "theme".
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

public class ThemeType extends
		ResourceType {

	public ThemeType() {
	    super(ThemeItem.downloadDir);
	}

	@Override
	public String toString() {
		return "theme";		
	}

}
