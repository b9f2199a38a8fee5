package com.obsadex.android.guopi.appwidget;

import android.webkit.WebView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Test shadow: Robolectric's WebView that also keeps every URL it was given, in order. */
@Implements(WebView.class)
public class WebViewLog extends ShadowWebView {

	public final ArrayList<String> urls = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		urls.add(url);
		// super keeps ShadowWebView's own record, whose last loaded URL Home.pageFinished reads.
		super.loadUrl(url);
	}

	/** The URLs this web view was given: pages, and the javascript: calls into them. */
	public static ArrayList<String> of(WebView view) {
		// The cast only holds when WebViewLog is among the test's shadows; otherwise it throws
		// ClassCastException.
		return ((WebViewLog) Shadow.extract(view)).urls;
	}
}
