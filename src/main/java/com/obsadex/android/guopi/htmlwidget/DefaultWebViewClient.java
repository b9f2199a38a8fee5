/*
 * Plain web view client, used when the widget cache is off, that tells the widget when a page
 * finishes loading and lets the widget's request hook replace resources before the standard
 * handling.
 */
package com.obsadex.android.guopi.htmlwidget;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DefaultWebViewClient extends WebViewClient {

  final HtmlWidgetWebView widget;

  DefaultWebViewClient(HtmlWidgetWebView widget) {
    this.widget = widget;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    /*
     * Notify the widget that the page has finished loading.
     */
    widget.onWidgetLoaded();
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    // A null from the widget's hook means no replacement, so the request falls through to the
    // standard web view handling.
    WebResourceResponse response = this.widget.interceptRequest(view, url);

    if (response == null) {
      response = super.shouldInterceptRequest(view, url);
    }
    return response;
  }
}
