/*
 * WebView client that drives a pager's spinner. The spinner is shown when a page starts and hidden
 * when it finishes, and the footer then takes the loaded page's own title.
 */
package com.obsadex.android.guopi.home.sheet;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoadingWebViewClient extends WebViewClient {
	final WebPagerView owner;

	public LoadingWebViewClient(WebPagerView owner) {
		this.owner = owner;
	}

	public void onPageFinished(WebView view, String url) {
		Log.d("GuopiDebug.HTMLOverlayWindow", "onPageFinished:" + url);
		this.owner.setLoading(false);
		this.owner.setPageFooterTitle(view.getTitle());
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.owner.setLoading(true);
	}

}
