/*
 * Posted one second after invalidateLayer, it logs and redraws the web view once more as a delayed
 * second invalidate after the layer rebuild.
 */
package com.obsadex.android.guopi.htmlwidget;

import android.util.Log;

/**
 * Calls invalidate on the web view.
 */
class InvalidateRunnable implements Runnable {

  final HtmlWidgetWebView widget;

  InvalidateRunnable(HtmlWidgetWebView widget) {
    this.widget = widget;
  }

  @Override
  public void run() {
    Log.d("GuopiDebug.ChameleonHTMLWidgetWebView", "Web View: delayed_invalidate");
    widget.invalidate();
  }
}
