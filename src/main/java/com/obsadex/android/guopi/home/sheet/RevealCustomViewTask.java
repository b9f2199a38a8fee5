/*
 * Delayed task that ends the loading phase. It hides the spinner, clears pendingReveal, and shows
 * the custom view or WebView with the dim at full strength.
 */
package com.obsadex.android.guopi.home.sheet;

class RevealCustomViewTask implements Runnable
{
	final OverlayWindow owner;
	
	RevealCustomViewTask(OverlayWindow owner)
	{
		this.owner = owner;
	}
	
	public void run ()
	{
		this.owner.setProgressVisible(false);
		this.owner.pendingReveal = false;
		this.owner.revealContent(false, true);
	}
}
