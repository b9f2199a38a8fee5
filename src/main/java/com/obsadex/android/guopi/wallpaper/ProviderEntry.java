/*
 * One wallpaper choice, identified by its source string, that can be used as a drag item and as an
 * icon. Entries built by ProviderRegistry and AddLocalWallpaperTask start with no bitmap.
 */
package com.obsadex.android.guopi.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.NamedItem;

import org.json.JSONObject;

public class ProviderEntry implements DragData, IconItem {
	public String title = "Wallpaper";
	public String source = "";
	public Bitmap bitmap;

	public ProviderEntry(String title, String source, Bitmap bitmap) {
		this.title = title;
		this.source = source;
		this.bitmap = bitmap;
	}

	/**
	 * Returns the held bitmap itself when the size matches exactly and a scaled copy when it
	 * doesn't. When no bitmap is held, it returns a new blank ARGB_8888 bitmap of the requested
	 * size.
	 */
	public Bitmap getScaledBitmap(Context context, int width, int height) {
		Bitmap bitmap = null;
		if (this.bitmap != null) {
			if (width == this.bitmap.getWidth() && height == this.bitmap.getHeight())
				bitmap = this.bitmap;
			else
				bitmap = Bitmap.createScaledBitmap(this.bitmap, width, height,
						true);
		} else
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		return bitmap;
	}

	@Override
	public Bitmap loadIcon(Context context, int desiredWidth,
			int desiredHeight, boolean padded) {
		return getScaledBitmap(context, desiredWidth, desiredHeight);
	}

	public void clearBitmap() {
		this.bitmap = null;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public IconItem getOrigin() {
		return this;
	}

	@Override
	public Intent getIntent() {
		return null;
	}

	@Override
	public int getDragType() {
		// The drag type is fixed at -1; entries are not copyable and have no intent or JSON form.
		return -1;
	}

	@Override
	public boolean isCopyable() {
		return false;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Wraps only the source; the title and bitmap are not carried over.
	 */
	public NamedItem toResource() {
		NamedItem item = new NamedItem(source);
		return item;
	}

}
