/*
 * Web view client installed by OverlayWebView.setCacheClient that leaves resource loading to
 * BaseWidgetWebViewClient with the given WidgetCache. Otherwise it behaves like
 * OverlayWebViewClient: it logs events and forwards page-finished and URL-override decisions to
 * the view's hooks.
 */
package com.obsadex.android.guopi.home.sheet;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.obsadex.android.guopi.cache.BaseWidgetWebViewClient;
import com.obsadex.android.guopi.cache.WidgetCache;

public class WidgetCacheWebViewClient extends BaseWidgetWebViewClient {

	final OverlayWebView webView;
	
	public WidgetCacheWebViewClient(OverlayWebView webView, WidgetCache cache) {
		super(cache);
		
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d("GuopiDebug.WidgetCacheWebViewClient","onPageFinished:"+url);
		// Page-finished still reaches onUrlLoaded, so the view's listener is notified for pages
		// loaded through the cache too.
		webView.onUrlLoaded(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d("GuopiDebug.WidgetCacheWebViewClient","onPageStarted:"+url);
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		Log.d("GuopiDebug.WidgetCacheWebViewClient","shouldInterceptRequest:"+url);
		
		// Only logging is added; the response comes from the base class unchanged.
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("GuopiDebug.WidgetCacheWebViewClient","shouldOverrideUrlLoading:"+url);
		
		return webView.shouldOverrideUrl(view, url);
	}
	
}
