package com.obsadex.android.guopi.video;

import android.content.Context;

import com.obsadex.android.guopi.home.sheet.WebPagerView;

/**
 * The sheet a widget opens for a list of video links: the links are paged through in the web
 * pager, which plays each one in its WebView.
 */
public class FeedView extends WebPagerView {

	public FeedView(Context context) {
		super(context);
	}

	/**
	 * Loads the first item marked autoPlay, or the first item when none is.
	 */
	public void loadItems() {
		// The choice of item is made by WebPagerView.selectInitialItem.
		selectInitialItem();
	}
}
