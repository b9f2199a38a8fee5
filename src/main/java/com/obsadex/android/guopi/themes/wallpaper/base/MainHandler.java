/*
 * Handler bound to the looper of the thread that creates it, passing every message to the
 * adapter's handleMessage.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final ImageGridAdapter adapter;

	MainHandler(ImageGridAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.handleMessage(msg);
	}
}
