/*
 * Base for theme packages stored under the shared custom folder; it only passes construction on to
 * ThemeItem, either from a context and a name or from a parcel.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.os.Parcel;

public abstract class CustomTheme extends ThemeItem {
	public static final String customDir = StoragePaths.getGuopiPath("theme") + "/custom/";

	public CustomTheme(Context context, String name) {
		super(context, name);
	}

	public CustomTheme(Parcel source) {
		super(source);
	}

}
