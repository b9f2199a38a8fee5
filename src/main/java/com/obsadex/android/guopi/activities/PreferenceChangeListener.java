/*
 * Writes each changed key and its new value to the debug log, with the value read back from the
 * full preference map.
 */
package com.obsadex.android.guopi.activities;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Logs each change made on PreferenceActivity.
 */
class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final PreferenceActivity activity;

	PreferenceChangeListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// getAll has no entry for a removed key, so the value then logs as null.
		Log.d("GuopiDebug.PreferenceActivity", "A preference has been changed: " + key + " value: "
				+ sharedPreferences.getAll().get(key));
	}
}
