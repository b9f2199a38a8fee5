/*
 * Bridges a ListenerLayout's requests to its OverlayWindow. A close request closes the window, and
 * a reveal shows the content only once a custom view is set.
 */
package com.obsadex.android.guopi.home.sheet;

class CustomViewListener implements LayoutCallback
{
	final OverlayWindow owner;
	CustomViewListener(OverlayWindow owner)
	{
		this.owner = owner ;
	}
	
	public void onClose ()
	{
		this.owner.closeWindow();
	}
	
	public void onReveal ()
	{
		if (this.owner.customView != null)
			this.owner.revealContent(true, true);			
	}
}
