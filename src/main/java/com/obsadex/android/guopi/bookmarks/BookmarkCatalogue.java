package com.obsadex.android.guopi.bookmarks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.obsadex.android.guopi.wallpaper.ProviderRegistry;

/**
 * What is shared into the launcher: an image sent to it (GuopiWallpaperActivity forwards SEND and
 * VIEW to GuopiActivity) is added to the wallpapers. itemWidth, itemHeight and itemPadding are the
 * sizes of a bookmark tile, set by GuopiActivity from the screen density.
 */
public class BookmarkCatalogue {
	public static int itemWidth = 0;
	public static int itemHeight = 0;
	public static int itemPadding = 0;

	private static BookmarkCatalogue instance = null;

	private Context context;

	private BookmarkCatalogue(Context context) {
		this.context = context;
	}

	public static BookmarkCatalogue getInstance(Context context) {
		if (instance == null) {
			// The first caller's context is kept until release, whatever context later callers
			// pass.
			instance = new BookmarkCatalogue(context);
		}
		return instance;
	}

	/**
	 * Unlike getInstance, this never creates an instance and may return null.
	 */
	public static BookmarkCatalogue peekInstance() {
		return instance;
	}

	public static void release() {
		if (instance != null) {
			// The context is dropped here, so the next getInstance binds whatever context is
			// passed then.
			instance.context = null;
			instance = null;
		}
	}

	/**
	 * Loads the wallpapers kept on the device, once.
	 */
	public void refresh() {
		ProviderRegistry.getInstance(context).load();
	}

	public void handleUri(Uri uri) {
		Log.d("GuopiDebug.BookmarkCatalogue", "handleUri:" + uri);
		// A null uri is only logged.
		if (uri != null) {
			ProviderRegistry.getInstance(context).addWallpaper(uri);
		}
	}
}
