/*
 * Click handler that advances the owning pager to the next link, wrapping to the first.
 */
package com.obsadex.android.guopi.home.sheet;

import android.view.View;

class NextClickListener implements View.OnClickListener
{
	final WebPagerView owner ;
	
	NextClickListener(WebPagerView owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View v)
	{
		this.owner.showNext();
	}
}
