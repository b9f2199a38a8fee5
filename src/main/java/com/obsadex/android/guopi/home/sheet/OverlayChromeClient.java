/*
 * Chrome client for OverlayWebView that answers page dialogs with native AlertDialogs titled from
 * the view's getAlertWidgetTitle. Alerts, confirms and location requests each hold the page until
 * a button resolves the matching result or callback. The dialogs are non-cancelable, so they can
 * only end through a button. Popup windows, fullscreen custom views and prompts get no UI.
 */
package com.obsadex.android.guopi.home.sheet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class OverlayChromeClient extends WebChromeClient {

	final OverlayWebView webView;
	
	public OverlayChromeClient(OverlayWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public boolean onCreateWindow(WebView view, boolean dialog,
			boolean userGesture, Message resultMsg) {
		// Returns true without using resultMsg, so no child window is attached.
		return true;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		final String requestOrigin = origin;
		final GeolocationPermissions.Callback permissionCallback = callback;
		// A colon is appended, so the default title reads "Alert:".
		String widgetTitle = webView.getAlertWidgetTitle() + ":";
		
		new AlertDialog.Builder(webView.context).setTitle(widgetTitle)
				.setMessage("Allow " + requestOrigin + " to access your location?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Grants the origin; the false third argument means the decision is not
						// retained, so the page is asked again on a later request.
						permissionCallback.invoke(requestOrigin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						permissionCallback.invoke(requestOrigin, false, false);
					}
				}).setCancelable(false).create().show();
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Fullscreen custom views are ignored and the callback is never called.
		return;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		String widgetTitle = webView.getAlertWidgetTitle() + ":";
		
		// ConfirmClickListener confirms the result on OK; with the dialog non-cancelable, that
		// button is the only way the script resumes.
		new AlertDialog.Builder(webView.context).setTitle(widgetTitle)
				.setMessage(message).setPositiveButton(android.R.string.ok,
						new ConfirmClickListener(this, result)).setCancelable(false).create().show();

		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		final JsResult confirmResult = result;
		String widgetTitle = webView.getAlertWidgetTitle() + ":";
		
		new AlertDialog.Builder(webView.context).setTitle(widgetTitle)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmResult.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel makes window.confirm return false in the page; OK above makes it
						// return true.
						confirmResult.cancel();
					}
				}).setCancelable(false).create().show();
		
		return true;
	}
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {		
		// Prompts are answered at once without a dialog; message and defaultValue are not shown.
		result.confirm();
		
		return true;
	}
	
}
