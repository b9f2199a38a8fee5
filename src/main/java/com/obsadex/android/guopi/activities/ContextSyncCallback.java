/*
 * Callback that asks GuopiActivity to sync its context rules once an operation completes.
 */
package com.obsadex.android.guopi.activities;

import com.obsadex.android.guopi.core.Callback;

class ContextSyncCallback implements Callback {
	
	final GuopiActivity activity;
	
	ContextSyncCallback(final GuopiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		activity.syncContextRules();			
	}

};
