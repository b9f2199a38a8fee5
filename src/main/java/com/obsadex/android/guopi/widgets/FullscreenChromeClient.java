/*
 * Chrome client for WidgetItermWebview. It grants web storage requests at twice the asked size and
 * asks the user about geolocation through a dialog. It also swaps the WebView for a full-screen
 * custom view inside the same parent and back again. customView and customViewCallback together
 * record whether a custom view is showing: onShowCustomView sets them and onHideCustomView
 * restores the WebView and clears them.
 */
package com.obsadex.android.guopi.widgets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

class FullscreenChromeClient extends WebChromeClient {
	
	final WidgetItermWebview activity;
	
	private View customView = null;
	private CustomViewCallback customViewCallback = null;

	FullscreenChromeClient(final WidgetItermWebview activity){
		super();
		this.activity = activity;
	}

	@Override  
    public void onExceededDatabaseQuota(String url, 
    		String databaseIdentifier, 
    		long currentQuota, 
    		long estimatedSize, 
    		long totalUsedQuota, 
    		WebStorage.QuotaUpdater quotaUpdater)   
    {  
        // The new quota is twice the estimate, e.g. a 5 MB estimate allows 10 MB.
        quotaUpdater.updateQuota(estimatedSize * 2);  
    }

	@Override
	public  void onGeolocationPermissionsShowPrompt(String origin, 
			GeolocationPermissions.Callback callback) 
    {  
        final String requestOrigin = origin;
        final GeolocationPermissions.Callback permissionCallback = callback;
        // The dialog cannot be cancelled, so one of the two buttons always answers. Passing false
        // as the last argument to invoke means the choice is not retained for later requests.
        new AlertDialog.Builder(activity)
            .setMessage("Allow location access for " + requestOrigin + "?")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    permissionCallback.invoke(requestOrigin, true, false);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    permissionCallback.invoke(requestOrigin, false, false);
                }
            })
            .setCancelable(false).create().show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);  
    }
	
	@Override
    public void onHideCustomView() {
        // Nothing to restore when no custom view is showing.
        if (customView == null) {
            return;
        }

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        // The WebView goes back into the parent that held the custom view, added after that
        // parent's remaining children.
        ViewGroup parent = (ViewGroup) customView.getParent();
        parent.removeView(customView);
        parent.addView(activity.webView);
        customView = null;
    }
	
	@Override  
    public void onReachedMaxAppCacheSize(long requiredStorage, 
        long quota, WebStorage.QuotaUpdater quotaUpdater)   
    {  
        // Same doubling rule as the database quota, based on the storage the app cache requires.
        quotaUpdater.updateQuota(requiredStorage * 2);  
    }

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// if a custom view is already shown, hide it and ignore the new one
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
			return;
		}

		// The custom view takes the WebView's place in the same parent, so restoring only needs
		// the reverse swap.
		final ViewGroup parent = (ViewGroup) activity.webView.getParent();
		parent.removeView(activity.webView);
		parent.addView(view);
		customView = view;
		customViewCallback = callback;
		activity.chromeClient = this;
	}

}
