package com.obsadex.android.guopi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obsadex.android.common.Point3D;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.model.LocationRule;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.WifiRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/** The context engine's reply switches the home screen to the dashboard whose rules match. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ContextSwitchTest {

	@Rule
	public final Launcher launcher = new Launcher();

	/** The phone is at the Wi-Fi OfficeNet; a run gives the Work dashboard a rule there, the model saves it. */
	public static void ruleAtOffice(Launcher launcher) throws Exception {
		// The connection info and the scan results both show OfficeNet, so a Wi-Fi rule for that
		// SSID matches.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo office = ShadowWifiInfo.newInstance();
		shadowOf(office).setSSID("OfficeNet");
		shadowOf(office).setBSSID("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(office);
		ScanResult scan = new ScanResult();
		scan.SSID = "OfficeNet";
		scan.BSSID = "00:11:22:33:44:55";
		shadowOf(wifi).setScanResults(Arrays.asList(scan));
		// Started before the rule is added, so the model and its dashboards exist.
		launcher.start();
		// Page 1 is the Work dashboard that the first run builds.
		RuleEntry atOffice = new RuleEntry("wifi", "OfficeNet");
		((WifiRule) atOffice.getTrigger()).setSsid("OfficeNet");
		((Page) Model.getInstance(RuntimeEnvironment.getApplication()).getPageSet().getPages().get(1)).addRule(atOffice);
		// Runs long enough for the model to save the rule before the launcher closes.
		launcher.settle(6000);
		launcher.close();
	}

	@Test
	public void matchingRulesSwitchDashboard() throws Exception {
		// This run only saves the rule; the engine receives rules on the following start.
		ruleAtOffice(launcher);

		// on the next start the engine gets the rules, scores Work highest and the home screen switches
		launcher.start();
		launcher.settle(3000);
		assertEquals("Work", RootView.dashboard.getDashboard().name);
	}

	@Test
	public void movingToLocationRuleSwitchesDashboard() throws Exception {
		// the home dashboard gets a rule at home, Work one at the office; the next start gives the engine the rules
		launcher.start();
		// Coordinates are degrees times 1,000,000: 31230000 is 31.23°, the home fix below.
		ArrayList pages = Model.getInstance(RuntimeEnvironment.getApplication()).getPageSet().getPages();
		((Page) pages.get(0)).addRule(place("Home", 31230000, 121470000));
		((Page) pages.get(1)).addRule(place("Office", 39980000, 116310000));
		launcher.settle(6000);
		launcher.close();
		launcher.start();
		launcher.settle(3000);

		// the engine's search (GPS is on) gets its first fix, an accurate one at the office
		fix(39.981, 116.311, 20);
		// The office fix is 0.001° off in each axis, roughly 140 m, with 20 m accuracy.
		assertEquals("Work", RootView.dashboard.getDashboard().name);
		// minutes later the engine's repeating alarm starts the next search; a fix at home switches back
		ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("contextRepeatingEngineAlarm"));
		launcher.settle(500);
		fix(31.23, 121.47, 20);
		// Compared with page 0's name, the home dashboard, rather than a literal.
		assertEquals(((Page) pages.get(0)).name, RootView.dashboard.getDashboard().name);
	}

	private static RuleEntry place(String name, int latitude, int longitude) {
		RuleEntry rule = new RuleEntry("location", name);
		((LocationRule) rule.getTrigger()).setLocation(new Point3D(latitude, longitude));
		return rule;
	}

	private void fix(double latitude, double longitude, float accuracy) throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(accuracy);
		// The fix carries the current time.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Lets the engine's reply reach the home screen before the caller checks it.
		launcher.settle(3000);
	}
}
