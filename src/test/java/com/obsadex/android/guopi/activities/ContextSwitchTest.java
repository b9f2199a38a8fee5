package com.obsadex.android.guopi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.WifiRule;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** The context engine's reply switches the home screen to the dashboard whose rules match. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ContextSwitchTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void matchingRulesSwitchDashboard() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo office = ShadowWifiInfo.newInstance();
		shadowOf(office).setSSID("OfficeNet");
		shadowOf(office).setBSSID("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(office);
		ScanResult scan = new ScanResult();
		scan.SSID = "OfficeNet";
		scan.BSSID = "00:11:22:33:44:55";
		shadowOf(wifi).setScanResults(Arrays.asList(scan));

		// the Work dashboard gets a rule: at the Wi-Fi OfficeNet; the model saves it
		launcher.start();
		assertEquals(Model.getInstance(app).getPageSet().getPages().get(0), RootView.dashboard.getDashboard());
		Page work = (Page) Model.getInstance(app).getPageSet().getPages().get(1);
		assertEquals("Work", work.name);
		RuleEntry atOffice = new RuleEntry("wifi", "OfficeNet");
		((WifiRule) atOffice.getTrigger()).setSsid("OfficeNet");
		work.addRule(atOffice);
		launcher.settle(6000);
		launcher.close();

		// on the next start the engine gets the rules, scores Work highest and the home screen switches
		launcher.start();
		launcher.settle(3000);
		assertEquals("Work", RootView.dashboard.getDashboard().name);
	}
}
