/*
 * Dialog button listener that answers a waiting JavaScript alert by confirming its JsResult, which
 * lets the page's script continue.
 */
package com.obsadex.android.guopi.home.sheet;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final OverlayChromeClient chromeClient;
	private final JsResult result;

	ConfirmClickListener(OverlayChromeClient webClient, JsResult result) {
		this.chromeClient = webClient;
		
		this.result = result;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
