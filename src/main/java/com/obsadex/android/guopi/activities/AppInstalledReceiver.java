/*
 * On an app-installed broadcast, posts an InstallRefreshTask to the activity's handler, which
 * calls refreshCatalogues(true) on the handler's thread after a 1000 ms delay.
 */
package com.obsadex.android.guopi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AppInstalledReceiver extends BroadcastReceiver {

	final GuopiActivity activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("GuopiDebug.GuopiActivity", "appInstalledReceiver:app installed");
		activity.handler.postDelayed(new InstallRefreshTask(this), 1000);
	}

	AppInstalledReceiver(GuopiActivity activity){
		this.activity = activity;
	}


	
}
