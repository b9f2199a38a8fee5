/*
 * Follows the system's app-preferences entry into SettingsActivity, opens Advanced, and toggles
 * the first preference row. It then lets ContextSwitchTest give the "Work" dashboard a rule that
 * matches now, and starts the launcher. The switch is expected to wait on a confirmation dialog
 * and happen only after the positive answer. The setting changed through the activities has to
 * reach the launcher's next start.
 */
package com.obsadex.android.guopi.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.obsadex.android.guopi.activities.ContextSwitchTest;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.PreferenceActivity;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.guopi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The system's app-preferences entry, Advanced, "ask before switching": the next context switch asks first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class SettingsActivityTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void askBeforeSwitchingFromAppPreferences() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent entry = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
		// The manifest has to route ACTION_APPLICATION_PREFERENCES for this package to
		// SettingsActivity.
		assertEquals(SettingsActivity.class.getName(), app.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, entry).setup().get();
		settings.findViewById(R.id.settings_advanced).performClick();
		Intent advanced = shadowOf(settings).getNextStartedActivity();
		assertEquals(PreferenceActivity.class.getName(), advanced.getComponent().getClassName());
		PreferenceActivity preferences = Robolectric.buildActivity(PreferenceActivity.class, advanced).setup().get();
		ListView rows = (ListView) preferences.findViewById(android.R.id.list);
		// Row 0 is clicked through the list, as a user tap would, to turn the asking option on.
		rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));

		ContextSwitchTest.ruleAtOffice(launcher); // Work gets a rule at the Wi-Fi OfficeNet, where the phone is

		// the next start's switch asks first; answering it switches
		launcher.start();
		// After 3 seconds the launcher still shows its first dashboard; the matching rule has only
		// raised the question.
		launcher.settle(3000);
		assertEquals("主页面", RootView.dashboard.getDashboard().name);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Switch to Work?", shadowOf(ask).getMessage().toString());
		// Only the positive answer leads to the switch checked below.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		launcher.settle(1000);
		assertEquals("Work", RootView.dashboard.getDashboard().name);
	}
}
