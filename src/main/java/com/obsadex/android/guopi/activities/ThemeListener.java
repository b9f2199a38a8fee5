/*
 * Load/save listener that calls the activity's onFirstStart when a load starts and its onReady
 * when a save starts.
 */
package com.obsadex.android.guopi.activities;

import com.obsadex.android.guopi.model.LoadSaveListener;

class ThemeListener implements LoadSaveListener {
	
	final GuopiActivity activity;

	ThemeListener(final GuopiActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLoadStart() {
		activity.onFirstStart();
	}

	@Override
	public void onSaveStart() {
		activity.onReady();
	}
};
