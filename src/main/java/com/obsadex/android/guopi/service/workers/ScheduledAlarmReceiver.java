/*
 * Handles the one-shot scheduled alarm: under a partial wake lock it asks the engine to
 * re-evaluate, then schedules the following alarm.
 */
package com.obsadex.android.guopi.service.workers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class ScheduledAlarmReceiver extends BroadcastReceiver {

	final ContextualizationService owner;

	ScheduledAlarmReceiver(ContextualizationService contextualizationService) {
		owner = contextualizationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "testwakelock");
		wl.acquire();
		owner.log("Service scheduled onAlarm(): lock");
		if (owner.engine != null) {
			owner.engine.onContextChanged(8);
		}
		// The alarm is set with AlarmManager.set and fires once, so it must be rearmed here on
		// every delivery.
		owner.scheduleNextAlarm();
		wl.release();
		owner.log("Service scheduled onAlarm(): unlock");
	}
}
