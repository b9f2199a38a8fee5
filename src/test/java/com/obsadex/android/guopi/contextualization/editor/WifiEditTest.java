/*
 * Seeds the shadow Wi-Fi manager with the scan results Home and Cafe and the saved networks Home
 * and Library. It then gives the Work page a Wi-Fi rule for Office and opens that rule's editor
 * through the ContextRulesEditTest helpers. The list must show the rule's own SSID first, then the
 * scan results, then the saved networks, with Home only once. Tapping Cafe must return to the rule
 * list and write Cafe into the rule and its title without adding a second rule.
 */
package com.obsadex.android.guopi.contextualization.editor;

import static com.obsadex.android.guopi.contextualization.editor.ContextRulesEditTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.WifiRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The Work page's Wi-Fi rule, opened from its tile in the rule sheet the launcher shows,
 * lists its own SSID, then the scan results and the saved networks without repeats; tapping one
 * saves it into the rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class WifiEditTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void tapSavesNetwork() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scan = new ArrayList<ScanResult>();
		for (String ssid : new String[] { "Home", "Cafe" }) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			scan.add(result);
		}
		Shadows.shadowOf(wifi).setScanResults(scan);
		// Saved networks carry their SSIDs in quotes, while the expected list shows Home once and
		// unquoted, so the quotes must be dropped before repeats are merged.
		for (String ssid : new String[] { "\"Home\"", "\"Library\"" }) {
			WifiConfiguration saved = new WifiConfiguration();
			saved.SSID = ssid;
			wifi.addNetwork(saved);
		}
		GuopiActivity activity = launcher.start();
		RuleEntry entry = new RuleEntry(ContextRuleType.findByName("wifi"));
		((WifiRule) entry.getTrigger()).setSsid("Office");
		Page work = work(activity);
		ContextWindowViewWrapper sheet = openRule(launcher, work, entry);
		RuleSelectionGridView list = (RuleSelectionGridView) ((WifiEditView) sheet.getChildAt(0)).getChildAt(1);
		// The helper reads the grid in on-screen order by probing it every 10 px, so the list
		// compares the display order, not the model order.
		List<IconItem> shown = items(list);
		assertEquals(Arrays.asList("Office", "Home", "Cafe", "Library"), shown.stream().map(IconItem::getTitle).toList());

		// Index 2 of Office, Home, Cafe, Library is Cafe.
		tap(launcher, list, list.getIconBounds(shown.get(2)), 0);
		assertTrue(sheet.getChildAt(0) instanceof RulesView);
		assertEquals("Cafe", ((WifiRule) entry.getTrigger()).getSsid());
		assertEquals("Cafe", entry.getTitle());
		// Still one rule: choosing a network edits the existing entry.
		assertEquals(1, work.getRules().size());
	}
}
