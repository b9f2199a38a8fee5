/*
 * Chrome client for the widget's web view that answers page dialogs and location requests with
 * native dialogs. The dialogs are built on the context from setContext and titled with the JS API
 * adapter's title plus a colon. Alerts and confirms leave the page waiting until the user taps a
 * button, since none of these dialogs can be cancelled. Prompts are confirmed at once with no
 * dialog, and console messages are left to the default handling.
 */
package com.obsadex.android.guopi.htmlwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WidgetChromeClient extends WebChromeClient {

  final HtmlWidgetWebView webView;

  /**
   * Must be set before any dialog is shown, since AlertDialog.Builder needs it; the widget sets it
   * right after creating this client.
   */
  private Context context;

  protected WidgetChromeClient(HtmlWidgetWebView widget) {
    webView = widget;
  }

  /**
   * @param context
   *          the context to set
   */
  public void setContext(Context context) {
    this.context = context;
  }

  /*
   * ------------------------------------------------------------------------
   * Chrome client
   * ------------------------------------------------------------------------
   */
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    // Ignore all console message.
    return false;
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    final String requestOrigin = origin;
    final GeolocationPermissions.Callback permissionCallback = callback;
    // Each dialog needs a JS API adapter set on the widget, since its title comes from it.
    String title = webView.jsApiAdapter.getTitle() + ":";
    new AlertDialog.Builder(context).setTitle(title)
        .setMessage("Allow location access for " + requestOrigin + "?")
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Grants access for this origin without asking the platform to remember the choice
            // (retain is false).
            permissionCallback.invoke(requestOrigin, true, false);
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            permissionCallback.invoke(requestOrigin, false, false);
          }
        })
        .setCancelable(false).create().show();
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    String title = webView.jsApiAdapter.getTitle() + ":";
    new AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setPositiveButton(android.R.string.ok, new AlertConfirmListener(this, result))
        .setCancelable(false).create().show();
    // Returning true tells the web view this client handles the alert, so the page waits until the
    // listener confirms the result.
    return true;
  }

  public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    // The page gets the user's answer.
    final JsResult confirmResult = result;
    String title = webView.jsApiAdapter.getTitle() + ":";
    new AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            confirmResult.confirm();
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Cancel makes the page's confirm call return false.
            confirmResult.cancel();
          }
        })
        .setCancelable(false).create().show();
    return true;
  }

  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
      JsPromptResult result) {
    // Accept JavaScript's prompt without a value.
    result.confirm();
    return true;
  }
}
