/*
 * Logs every shared-preference change and acts only on "prefkey_alpha". It scales that value by
 * 2.55 to the 0–255 range and passes the result to the dashboard's applyPageMode.
 */
package com.obsadex.android.guopi.core;

import android.content.SharedPreferences;
import android.util.Log;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final Dashboard owner;

	PreferenceChangeListener(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.d("GuopiDebug.DashboardsWrapper", "A preference has been changed: " + key + " value: " + sharedPreferences.getAll().get(key));
		if ("prefkey_alpha".equals(key)) {
			float rawAlpha = sharedPreferences.getFloat("prefkey_alpha", 35f);
			// The default 35 gives 89.25, rounded to 89, and a stored 100 gives 255.
			int alpha =  Math.round(rawAlpha * 2.55f);
			owner.applyPageMode(alpha);
		}
	}
}
