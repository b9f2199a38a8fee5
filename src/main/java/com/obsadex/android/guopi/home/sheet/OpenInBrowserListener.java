/*
 * Sends the page the pager's WebView currently shows, not the selected item's URL, to an external
 * app through a VIEW intent. It does nothing while the pager has no link items.
 */
package com.obsadex.android.guopi.home.sheet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenInBrowserListener implements View.OnClickListener
{
	final WebPagerView owner ;

	OpenInBrowserListener(WebPagerView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v)
	{
		if ((this.owner.urlItems == null) || (this.owner.urlItems.length <= 0)) 
		{ 
		    return;        
		}  
		Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse(this.owner.webView.getUrl()));
		this.owner.context.startActivity(intent);
	}
	
	
}
