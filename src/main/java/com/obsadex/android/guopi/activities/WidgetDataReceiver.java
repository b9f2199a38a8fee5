/*
 * Passes JSON data addressed to a widget on to the dashboard view. A broadcast needs both a widget
 * id and a request id, and its JSON extra, which defaults to an empty string, is handed with them
 * to updateLabels.
 */
package com.obsadex.android.guopi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class WidgetDataReceiver extends BroadcastReceiver {
	
	final GuopiActivity activity;

	WidgetDataReceiver(final GuopiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID")&& intent.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_ID")) {
			String data = "";
			if (intent.hasExtra("com.obsadex.guopi.EXTRA_JSON_DATA")) {
				data = intent.getExtras().getString("com.obsadex.guopi.EXTRA_JSON_DATA");
			}
			Log.d("GuopiDebug.GuopiActivity", "onReceive:" + intent.getExtras().getString("com.obsadex.guopi.EXTRA_WIDGET_ID") + ":" + intent.getExtras().getString("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID") + ":");
			// Broadcasts that arrive before the dashboard view exists are dropped, not queued.
			if (activity.dashboardView == null)
				return;
			activity.dashboardView.updateLabels(intent.getExtras().getString("com.obsadex.guopi.EXTRA_WIDGET_ID"), intent.getExtras().getString("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID"), data);
		}
	}


};
