/*
 * Gives an image's title, thumbnail and preview bitmaps, plus a way to recycle them.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.graphics.Bitmap;

public interface ImageSource {
	
	public String getTitle();
	  
	public Bitmap getThumbnail();
	
	public Bitmap getPreview();
	
	public void recycle();
	
}
