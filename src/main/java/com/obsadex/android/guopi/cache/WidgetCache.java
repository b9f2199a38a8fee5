/*
 * Resolves a widget's relative URLs to local files through ManifestFetcher, using the uid and base
 * URL that load stores, and loads the widget page in a WebView. setWebView must be called before
 * load. release closes the fetcher and sets cache to null, so paths can't be resolved after it.
 */
package com.obsadex.android.guopi.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.obsadex.android.common.FileUtils;

import java.io.ByteArrayInputStream;

public class WidgetCache {
	public String baseUrl = "";
	public String basePath = "";

	private ManifestFetcher cache = null;
	private Context context = null;
	private WebView webView = null;


	public WidgetCache(Context context) {
		this.context = context;
		this.cache = new ManifestFetcher(context);
	}

	public Bitmap loadBitmap(String relPath) {
		String bitmapPath = resolvePath(relPath);
		Bitmap bitmap = null;

		// An empty path means resolvePath found no usable file, and in that case null is returned.
		if (bitmapPath.contentEquals("") == false) {
			if (FileUtils.readBytes(bitmapPath) != null) {
				bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
						FileUtils.readBytes(bitmapPath)));
			}
		}

		return bitmap;
	}

	public String resolvePath(String url) {
		return resolvePath(url, true);
	}

	/**
	 * With flush set, a missing file is copied from the assets, and the result is "" if the file
	 * still can't be opened. Without flush, the computed path is returned unchecked.
	 */
	public String resolvePath(String url, boolean flush) {
		String path = cache.toCachePath(url, basePath, baseUrl);

		if (flush) {
			// fall back to the copy bundled in the assets
			if (FileUtils.canOpen(path) == false) {
				String requestUrl = cache.resolveUrl(url, basePath, baseUrl);
				cache.copyAsset(requestUrl);
			}

			if (FileUtils.canOpen(path) == false)
				path = "";
		}

		return path;
	}

	public void release() {
		webView = null;

		if (cache != null) {
			cache.close();
			cache = null;
		}

		context = null;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public void load(String uid, String baseUrl, String page) {
		// the result is not used, so the base URL keeps its scheme
		baseUrl.replaceFirst("(?i)http://", "").replaceFirst("(?i)https://", "");

		this.basePath = uid;
		this.baseUrl = baseUrl;

		if (this.baseUrl.lastIndexOf("/") != this.baseUrl.length() - 1) {
			this.baseUrl += "/";
		}

		String url = this.baseUrl;
		url += !endsWithSlash(this.baseUrl) ? "" : page;
		webView.loadUrl(url);
	}

	public Context getContext() {
		return context;
	}

	private boolean toggleState = true;

	private boolean active = true;
	private boolean visible = true;
	private boolean enabled = true;

	/** Flips the toggle state and returns its previous value. */
	public boolean toggleState() {
		boolean previous = this.toggleState;
		if (!this.toggleState) {
			this.toggleState = true;
		} else {
			this.toggleState = false;
		}
		return previous;
	}

	public boolean endsWithSlash(String s) {
		// s must not be empty, because substring would get index -1.
		return s.substring(s.length() - 1).equals("/");
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isActive() {
		return active;
	}

}
