/*
 * Receives request outcomes for an OnlineListFragment on the UI thread, ignoring them once the
 * activity is gone or finishing.
 */
package com.obsadex.android.guopi.themes.base.page;

import android.os.Handler;
import android.os.Message;

import com.obsadex.android.guopi.themes.wallpaper.base.PageResult;

class OnlineListHandler extends Handler {
	final OnlineListFragment host;

	OnlineListHandler(OnlineListFragment host) {
		super();
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		if (host.activity != null && !host.activity.isFinishing()) {
			switch (msg.what) {
			case 11: {
				Object obj = msg.obj;
				if (obj instanceof PageResult) {
					PageResult pageResult = (PageResult) msg.obj;
					host.onPageLoaded(pageResult);
				}

				// The counter advances and loading ends even when the payload is not a PageResult,
				// so that page is not asked for again.
				host.page = host.page + 1;
				host.loading = false;
				host.hasLoaded = true;
				break;
			}

			case 12: {
				host.onLoadFailed();
				host.loading = false;
				break;
			}

			default: {
			}
			}
		}
	}
}
