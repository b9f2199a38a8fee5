package com.obsadex.android.guopi.htmlwidget;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.obsadex.android.guopi.cache.BaseWidgetWebViewClient;
import com.obsadex.android.guopi.cache.WidgetCache;

/**
 * Web view client backed by the widget cache.
 */
class CacheWebViewClient extends BaseWidgetWebViewClient {

  final HtmlWidgetWebView widget;

  /**
   * Constructor
   * @param baseWebView HtmlWidgetWebView associated with this client
   * @param widgetCache WidgetCache of the widget
   */
  public CacheWebViewClient(HtmlWidgetWebView baseWebView, WidgetCache widgetCache) {
    super(widgetCache);
    widget = baseWebView;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // Base cache-client handling runs before the widget is told the page finished.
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
    // The widget's own hook gets the first say; only when it returns null does the cache-backed
    // base client resolve the request.
    WebResourceResponse response = this.widget.interceptRequest(view, url);

    if (response == null) {
      response = super.shouldInterceptRequest(view, url);
    }
    return response;
  }
}
