package com.obsadex.android.guopi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.obsadex.guopi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's preferences open and show their rows: the switch-style prompt and the update interval. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

	@Test
	public void opensAndShowsRows() {
		PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		PreferenceFragment rows = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.preference_container);
		CheckBoxPreference prompt = (CheckBoxPreference) rows.findPreference("prefkey_modechange_style");
		assertEquals(activity.getString(R.string.settings_modechange_style), prompt.getTitle().toString());
		assertFalse(prompt.isChecked());
		ListPreference interval = (ListPreference) rows.findPreference("prefkey_update_interval");
		assertEquals("1800000", interval.getValue());
		assertEquals(PreferenceActivity.intervalLabels[1], interval.getEntry());
	}
}
