package com.obsadex.android.guopi.widgets;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web pages inside the WidgetItermWebview activity; links of other schemes (such as a
 * widget install link) are handed to the system as a view intent.
 */
class ActivityWebViewClient extends WebViewClient {

	final WidgetItermWebview activity;

	ActivityWebViewClient(WidgetItermWebview activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Web links load in this WebView; true stops the WebView's default handling.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
			return true;
		}
		try {
			// A scheme with no activity throws; the exception is logged and the page stays.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Log.d("GuopiDebug.WidgetItermWebview", "No activity for " + url);
		}
		return true;
	}
}
