/*
 * Handles the 30-second repeating engine alarm by refreshing the ContextualizationService engine's
 * monitors under a partial wake lock, so the CPU stays awake until the refresh returns.
 */
package com.obsadex.android.guopi.service.workers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class RepeatingAlarmReceiver extends BroadcastReceiver {

	final ContextualizationService owner;

	RepeatingAlarmReceiver(ContextualizationService parent) {
		owner = parent;
	}

	// Refreshes the owner's engine on every repeating alarm
	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "testwakelock");
		wl.acquire();
		owner.log("Service repeating onAlarm(): lock");
		// If the engine is null, only the log lines are written.
		if (owner.engine != null) {
			owner.engine.refreshMonitors();
		}
		wl.release();
		owner.log("Service repeating onAlarm(): unlock");
	}
}
