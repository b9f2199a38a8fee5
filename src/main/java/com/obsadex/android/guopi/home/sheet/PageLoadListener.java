/*
 * Callback told of the URL each time an OverlayWebView reports a loaded page.
 */
package com.obsadex.android.guopi.home.sheet;

import android.webkit.WebView;

public interface PageLoadListener {

	public void onPageLoaded(WebView view, String url);
	
}
