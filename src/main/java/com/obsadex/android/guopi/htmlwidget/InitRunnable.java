/*
 * Task the widget posts ten seconds after load when manual init is used; running it initializes
 * the widget.
 */
package com.obsadex.android.guopi.htmlwidget;

/**
 * Calls initialize on the widget.
 */
class InitRunnable implements Runnable {

  final HtmlWidgetWebView widget;

  InitRunnable(HtmlWidgetWebView widget) {
    this.widget = widget;
  }

  @Override
  public void run() {
    widget.initializeWidget();
  }
}
