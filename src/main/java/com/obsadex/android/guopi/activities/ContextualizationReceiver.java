/*
 * Handles replies from the contextualization service. Each reply is parsed as a key-value map that
 * may carry three keys at once: a log line, a context change and a service status. A context
 * change is turned into scores through the activity's parseScores and then applied with
 * updateScores. A serviceStarted status marks rules as pending and syncs them at once if
 * initialisation is already done.
 */
package com.obsadex.android.guopi.activities;

import android.util.Log;

import com.obsadex.android.common.KeyValueMap;
import com.obsadex.android.guopi.service.client.ReplyHandler;

import java.util.ArrayList;

class ContextualizationReceiver implements ReplyHandler {

	final GuopiActivity activity;

	ContextualizationReceiver(final GuopiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReply(String topic, String message) {
		KeyValueMap kvm = new KeyValueMap(message);
		if (kvm.getString("contextualizationLog") != null && kvm.getString("contextualizationLog") != "") {
			// The log entry is written only while a ContextLogger instance exists.
			if (ContextLogger.instance != null) {
				Log.d("contextualizationLog", kvm.getString("contextualizationLog"));
			}
		}
		if (kvm.getString("contextualizationContextChanged") != null && kvm.getString("contextualizationContextChanged") != "") {
			try {
				KeyValueMap contextChanged = new KeyValueMap(
						kvm.getString("contextualizationContextChanged"));
				ArrayList matches = activity.parseScores(contextChanged);
				activity.updateScores(matches);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (kvm.getString("contextualizationServiceStatusChanged") != null
				&& kvm.getString("contextualizationServiceStatusChanged").equals("serviceStarted")) {
			activity.rulesPending = true;
			// Before initialisation finishes, only the pending flag is set.
			if (activity.initDone)
				activity.syncContextRules();
		}
	}
};
