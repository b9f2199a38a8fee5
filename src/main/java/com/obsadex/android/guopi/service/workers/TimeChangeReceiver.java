/*
 * Recomputes the scheduled alarm after a clock or timezone change, because the pending alarm's
 * wall-clock time was derived from the old local time of each rule.
 */
package com.obsadex.android.guopi.service.workers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeChangeReceiver extends BroadcastReceiver {

	final ContextualizationService owner;

	TimeChangeReceiver(ContextualizationService contextualizationService) {
		owner = contextualizationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.log("Time changed");
		owner.scheduleNextAlarm();
	}
}
