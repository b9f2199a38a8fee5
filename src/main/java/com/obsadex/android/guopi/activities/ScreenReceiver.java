package com.obsadex.android.guopi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * Screen on and off. Turning the screen on opens a new 5 s window in which contextual suggestions
 * may switch the dashboard, as registering the receiver does.
 */
class ScreenReceiver extends BroadcastReceiver {
	final GuopiActivity activity;

	ScreenReceiver(final GuopiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("GuopiDebug.GuopiActivity", "screenReceiver:" + intent.getAction());
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			// The end of the window, on the elapsed-realtime clock, which keeps counting during
			// sleep. It replaces any earlier end.
			activity.scoreWindowEnd = 5000 + SystemClock.elapsedRealtime();
		}
	}
}
