package com.obsadex.android.guopi.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.PreferenceActivity;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.WifiRule;
import com.obsadex.guopi.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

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
		assertEquals(SettingsActivity.class.getName(), app.getPackageManager().resolveActivity(entry, 0).activityInfo.name);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, entry).setup().get();
		settings.findViewById(R.id.settings_advanced).performClick();
		Intent advanced = shadowOf(settings).getNextStartedActivity();
		assertEquals(PreferenceActivity.class.getName(), advanced.getComponent().getClassName());
		PreferenceActivity preferences = Robolectric.buildActivity(PreferenceActivity.class, advanced).setup().get();
		ListView rows = (ListView) preferences.findViewById(android.R.id.list);
		rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));

		// as in ContextSwitchTest: Work gets a rule at the Wi-Fi OfficeNet, where the phone is
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo office = ShadowWifiInfo.newInstance();
		shadowOf(office).setSSID("OfficeNet");
		shadowOf(office).setBSSID("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(office);
		ScanResult scan = new ScanResult();
		scan.SSID = "OfficeNet";
		scan.BSSID = "00:11:22:33:44:55";
		shadowOf(wifi).setScanResults(Arrays.asList(scan));
		launcher.start();
		RuleEntry atOffice = new RuleEntry("wifi", "OfficeNet");
		((WifiRule) atOffice.getTrigger()).setSsid("OfficeNet");
		((Page) Model.getInstance(app).getPageSet().getPages().get(1)).addRule(atOffice);
		launcher.settle(6000);
		launcher.close();

		// the next start's switch asks first; answering it switches
		launcher.start();
		launcher.settle(3000);
		assertEquals("主页面", RootView.dashboard.getDashboard().name);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Switch to Work?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		launcher.settle(1000);
		assertEquals("Work", RootView.dashboard.getDashboard().name);
	}
}
