package com.obsadex.android.guopi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obsadex.android.guopi.activities.ui.GuopiPreference;
import com.obsadex.guopi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen opens and shows its rows with their states. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void opensAndShowsRows() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// the only home app installed is the default launcher: the row offering to become it hides
		assertEquals(View.GONE, settings.findViewById(R.id.settings_default_launcher).getVisibility());
		assertEquals(settings.getString(R.string.settings_wallpaper), title(settings, R.id.settings_wallpaper));
		assertTrue(row(settings, R.id.settings_wallpaper).isSwitchChecked());
		assertTrue(row(settings, R.id.settings_iconmask).isSwitchChecked());
		assertFalse(row(settings, R.id.settings_notification).isSwitchChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_theme).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_show_off).getVisibility());
		TextView summary = (TextView) settings.findViewById(R.id.settings_double_click).findViewById(R.id.summary);
		assertEquals(settings.getResources().getTextArray(R.array.double_click_action_array)[0].toString(),
				summary.getText().toString());
	}

	private static GuopiPreference row(SettingsActivity settings, int id) {
		return (GuopiPreference) settings.findViewById(id);
	}

	private static String title(SettingsActivity settings, int id) {
		return ((TextView) settings.findViewById(id).findViewById(R.id.title)).getText().toString();
	}
}
