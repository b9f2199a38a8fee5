package com.obsadex.android.guopi.htmlwidget;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Listens for alert dialog events and confirms the JavaScript message.
 */
class AlertConfirmListener implements DialogInterface.OnClickListener {

  final WidgetChromeClient chromeClient;

  private final JsResult result;

  AlertConfirmListener(WidgetChromeClient client, JsResult jsResult) {
    // The client reference is kept alongside the result; only the result is answered here.
    chromeClient = client;
    this.result = jsResult;
  }

  /**
   * Confirming is the only way the page's blocked alert() call returns, and the dialog is not
   * cancelable, so the page is answered only by this button.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Confirm the alert so the page can continue.
    result.confirm();
  }
}
