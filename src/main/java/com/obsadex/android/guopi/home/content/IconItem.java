/*
 * Contract for a grid item: load an icon bitmap at a given size, return a title, and serialise to
 * JSON.
 */
package com.obsadex.android.guopi.home.content;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONObject;

public interface IconItem 
{
	Bitmap loadIcon(Context ctx, int width, int height, boolean override);
	
	String getTitle();
	
	public JSONObject toJson();
}
