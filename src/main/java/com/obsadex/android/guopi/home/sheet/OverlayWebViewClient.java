/*
 * Default web view client for OverlayWebView that logs page events and forwards page-finished and
 * URL-override decisions to the view's onUrlLoaded and shouldOverrideUrl hooks.
 */
package com.obsadex.android.guopi.home.sheet;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OverlayWebViewClient extends WebViewClient {

	final OverlayWebView webView;
	
	public void onPageFinished(WebView view, String url) {
		Log.d("GuopiDebug.OverlayWindowWebView","onPageFinished:"+url);
		// The view's return value is ignored; this call is where the PageLoadListener gets told.
		webView.onUrlLoaded(view, url);	
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d("GuopiDebug.OverlayWindowWebView","onPageStarted:"+url);		
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("GuopiDebug.OverlayWindowWebView","shouldOverrideUrlLoading:"+url);
		
		return webView.shouldOverrideUrl(view, url);
	}
	
	public OverlayWebViewClient(OverlayWebView webView) {
		this.webView = webView;
	}
	
}
