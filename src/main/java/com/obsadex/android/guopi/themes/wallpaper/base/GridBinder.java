/*
 * Callbacks that fill a grid cell addressed by row and column: clear it, show a keyed bitmap, or
 * attach a data map and a tag object.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

import java.util.Map;

public interface GridBinder {
	public void setEmpty( int row, int col );
	public void setItem( int row, int col, String key, Bitmap bitmap );
	public void setItemWithTag( int row, int col, Map data, Object object );
}
