/*
 * Forwards OAuth progress to the OverlayWindow. The spinner hides once the URL is ready, and on
 * finish the flow is ended as successful.
 */
package com.obsadex.android.guopi.home.sheet;

import android.util.Log;

import com.obsadex.android.guopi.list.OauthListener;

class OauthCompletionListener implements OauthListener 
{
	final OverlayWindow owner;
	OauthCompletionListener(OverlayWindow owner)
	{
		this.owner = owner;
	}
	
	public void onFinished ( )
	{
		Log.d("GuopiDebug.OverlayWindow", "OauthWebView.onComplete");
		this.owner.completeOauth(true);		
	}
	
	public void onUrlReady ( String url )
	{
		this.owner.setProgressVisible(false);		
	}
}
