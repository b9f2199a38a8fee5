package com.obsadex.android.guopi.cache;

import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that serves a widget's requests from its WidgetCache: files under
 * files/widgets/<guid>/ (copied from the assets when missing) and files/cache/<host>/<path>.
 * A request the cache cannot serve goes to the network, and its file is fetched into the cache
 * for the next time.
 */
public class BaseWidgetWebViewClient extends WebViewClient {
	protected WidgetCache widgetCache;
	private ManifestFetcher fetcher;

	public BaseWidgetWebViewClient(WidgetCache widgetCache) {
		this.widgetCache = widgetCache;
		this.fetcher = new ManifestFetcher(widgetCache.getContext());
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		String path = widgetCache.resolvePath(url);

		// An empty path means the cache holds no file for this url.
		if (path.length() > 0) {
			Log.d("GuopiDebug.BaseWidgetWebViewClient", "from cache:" + url + ":" + path);
			return fetcher.loadResponse(path);
		}

		if (url.startsWith("http://") || url.startsWith("https://")) {
			// Only http and https urls are fetched into the cache; other schemes are left alone.
			fetcher.cache(url, widgetCache.basePath, widgetCache.baseUrl);
		}
		// null lets the WebView load the request itself, from the network this time.
		return null;
	}
}
