package com.obsadex.android.guopi.activities;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.obsadex.guopi.R;

/**
 * The rows of PreferenceActivity: how a contextual dashboard switch is made (with or without
 * asking) and how often widgets refresh, from PreferenceActivity's interval lists.
 */
public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_launcher);
		ListPreference interval = (ListPreference) findPreference("prefkey_update_interval");
		// Labels and values are paired by position, so the two arrays must match in length and
		// order.
		interval.setEntries(PreferenceActivity.intervalLabels);
		interval.setEntryValues(PreferenceActivity.intervalMillis);
		// Only the first run, with nothing stored yet, gets the default; a stored choice is kept.
		if (interval.getValue() == null) {
			interval.setValueIndex(PreferenceActivity.defaultIntervalIndex);
		}
	}
}
