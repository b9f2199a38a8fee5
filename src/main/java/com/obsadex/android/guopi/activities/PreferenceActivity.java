/*
 * Settings screen that places a SettingsFragment in the preference container and registers
 * preferenceListener on the default shared preferences when it is created. Each onResume clears
 * the translucent status bar and navigation bar flags from the window.
 */
package com.obsadex.android.guopi.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.obsadex.guopi.R;

public class PreferenceActivity extends Activity {
	
	/**
	 * Labels pair by index with intervalMillis, and defaultIntervalIndex 1 selects the second
	 * entry of each.
	 */
	public static CharSequence intervalLabels[] = {"每15分钟","每30分钟","每小时","每半天", "每天", "只在下拉时更新"};
	
	/**
	 * Values are milliseconds held as strings, for example 900000 is 15 minutes and 86400000 is 24
	 * hours; the last entry is Long.MAX_VALUE written as text.
	 */
	public static CharSequence intervalMillis[] = {"900000", "1800000", "3600000", "43200000", "86400000", ""+Long.MAX_VALUE};
	
	public static int defaultIntervalIndex = 1;
	
	public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);

	protected void clearTranslucentFlags(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perference_view);
		getFragmentManager().beginTransaction().replace(R.id.preference_container, new SettingsFragment()).commit();
		
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(preferenceListener);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		clearTranslucentFlags(getWindow());
	}
	
	
}
