/*
 * Broadcast receiver for shortcut installs that keeps a GuopiActivity reference but, on receipt,
 * only writes a debug log line and installs nothing.
 */
package com.obsadex.android.guopi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ShortcutInstallReceiver extends BroadcastReceiver {

	final GuopiActivity activity;

	ShortcutInstallReceiver(final GuopiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("GuopiDebug.GuopiActivity", "Shortcut install picked up!");
		
	}
};
