/*
 * Close-button handler for a pager view. requestClose must run before clearListener, because
 * clearing drops the callback that carries the close request.
 */
package com.obsadex.android.guopi.home.sheet;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final WebPagerView owner;
	
	CloseClickListener(WebPagerView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v)
	{
		this.owner.requestClose();
		this.owner.clearListener();
	}
	
	
}
