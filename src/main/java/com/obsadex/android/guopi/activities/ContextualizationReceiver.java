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
		if (kvm.getValue("contextualizationLog") != null && kvm.getValue("contextualizationLog") != "") {
			if (ContextLogger.instance != null) {
				Log.d("contextualizationLog", kvm.getValue("contextualizationContextChanged"));
			}
		}
		if (kvm.getValue("contextualizationContextChanged") != null && kvm.getValue("contextualizationContextChanged") != "") {
			try {
				KeyValueMap contextChanged = new KeyValueMap(
						kvm.getValue("contextualizationContextChanged"));
				ArrayList matches = activity.findMatchingDashboard(contextChanged);
				activity.setActiveByGuids(matches);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (kvm.getValue("contextualizationServiceStatusChanged") != null
				&& kvm.getValue("contextualizationServiceStatusChanged").equals("serviceStarted")) {
			activity.rulesPending = true;
			if (activity.initDone)
				activity.syncContextRules();
		}
	}
};
