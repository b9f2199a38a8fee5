/*
 * Static helpers that read bitmaps, drawables, strings and the locale language from Android
 * resources, either through a passed Context or through one shared context stored by setContext.
 * The overloads that take no Context depend on setContext having run first. Before that, or after
 * clearContext, getString and getLanguage return an empty string, and getBitmap(int) returns a
 * blank 10x10 bitmap.
 */
package com.obsadex.android.guopi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class ResourceUtils {
	
	private static Bitmap placeholderBitmap = null;

	/**
	 * Shared by the overloads that take no Context; it stays null until setContext runs.
	 */
	private static Context appContext = null;

	public static Bitmap getBitmap(Context context, int resId) {
		BitmapDrawable drawable = getBitmapDrawable(context, resId);
		if (drawable != null) {
			return drawable.getBitmap();
		}
		return null;
	}

	public static Bitmap getBitmap(int resId) {
		if (appContext != null)
		{
			BitmapDrawable drawable = getBitmapDrawable(getContext(), resId);
			return drawable.getBitmap();
		}
		else
		{
	        // This branch hands back a blank 10x10 ARGB_8888 placeholder instead of null.
	        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		}
	}
	
	public static void clearContext() {
		appContext = null;
	}

	public static void setContext(Context appContext) {
		ResourceUtils.appContext = appContext;
	}

	public static Context getContext() {
		return appContext;
	}

	public static BitmapDrawable getBitmapDrawable(Context context, int resId) {
		// The cast throws ClassCastException when the resource is not a bitmap drawable, for
		// example a shape or a nine-patch.
		return (BitmapDrawable) context.getResources().getDrawable(resId);
	}
	
	public static String getString(int resId) {
		if (appContext != null)
			return appContext.getResources().getString(resId);
		else
			return "";
	}

	public static String getString(Context context, int resId) {
		if (context != null)
			return context.getResources().getString(resId);
		else
			return "";
	}
	
	public static Drawable getDrawable(Context context, int id)
	{
		return context.getResources().getDrawable(id);
	}
	
	public static String getLanguage() {
		if (appContext != null)
			return appContext.getResources().getConfiguration().locale.getLanguage();
		else
			return "";
	}
		
	public static NinePatchDrawable getNinePatchDrawable(Context context, int resId) {
			return (NinePatchDrawable) context.getResources().getDrawable(resId);
	}	
}
