/*
 * Relays a finished page load from the overlay's WebView to OverlayWindow.onPageLoaded, dropping
 * the WebView argument.
 */
package com.obsadex.android.guopi.home.sheet;

import android.webkit.WebView;

class WebPageListener implements PageLoadListener
{
	final OverlayWindow owner ;	
	WebPageListener(OverlayWindow owner)
	{
		this.owner = owner;
	}
	
	public void onPageLoaded ( WebView view, String url )
	{
		this.owner.onPageLoaded(url);
	}
	
}
