/*
 * Main-thread handler that completes a GalleryView page change: for message 0 it takes the new
 * page from arg1, rebinds the three page views around it, jumps back to the middle slot and
 * reports the position to the adapter.
 */
package com.obsadex.android.guopi.themes.wallpaper.component;

import android.os.Handler;
import android.os.Message;

class GalleryHandler extends Handler {
	final GalleryView view;
	GalleryHandler(GalleryView view) {
		this.view = view;
	}
	@Override
	public void handleMessage(Message message) {
        if(message.what == 0)
        {
        	int otherto = message.arg1;
            view.currentPage=otherto;
            view.adapter.bindView(view.pages[1], otherto);
            view.adapter.bindView(view.pages[0], otherto - 1);
            view.adapter.bindView(view.pages[2], otherto + 1);
            view.scrollTo(view.getWidth() + view.gap, 0);
            view.adapter.setPosition(view.currentPage);
        }
    }
}
