/*
 * Click handler that moves the owning pager back one link, wrapping to the last.
 */
package com.obsadex.android.guopi.home.sheet;

import android.view.View;

class PreviousClickListener implements View.OnClickListener
{
	final WebPagerView owner ;	
	PreviousClickListener(WebPagerView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v)
	{
		this.owner.showPrevious();
	}
}
