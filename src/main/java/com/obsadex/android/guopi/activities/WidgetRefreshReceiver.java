/*
 * On any broadcast it receives, re-reads whether the network is connected and passes the result to
 * the activity's setNetworkState.
 */
package com.obsadex.android.guopi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WidgetRefreshReceiver extends BroadcastReceiver {
	
	final GuopiActivity activity;
	
	WidgetRefreshReceiver(final GuopiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.setNetworkState(activity.hasNetworkConnection());
	}
};
