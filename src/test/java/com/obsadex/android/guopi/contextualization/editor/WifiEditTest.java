package com.obsadex.android.guopi.contextualization.editor;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.WifiRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3: a page's Wi-Fi rule opened from the rule grid lists its own SSID, then the scan results
 * and the saved networks without repeats; tapping one saves it into the rule.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiEditTest {

	@Test
	public void tapSavesNetwork() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scan = new ArrayList<ScanResult>();
		for (String ssid : new String[] { "Home", "Cafe" }) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			result.BSSID = "00:11:22:33:44:0" + scan.size();
			scan.add(result);
		}
		Shadows.shadowOf(wifi).setScanResults(scan);
		for (String ssid : new String[] { "\"Home\"", "\"Library\"" }) {
			WifiConfiguration saved = new WifiConfiguration();
			saved.SSID = ssid;
			wifi.addNetwork(saved);
		}
		Page page = new Page("Work");
		RuleEntry entry = new RuleEntry(ContextRuleType.findByName("wifi"));
		((WifiRule) entry.getTrigger()).setSsid("Office");
		page.addRule(entry);
		EditorSheet sheet = new EditorSheet(page);

		RuleGridView grid = ((RulesView) sheet.active()).getGridView();
		Rect tile = grid.getIconBounds(entry);
		sheet.tap(grid, new Rect(tile.left, tile.centerY(), tile.centerX(), tile.bottom));
		WifiEditView editor = (WifiEditView) sheet.active();
		RuleSelectionGridView list = (RuleSelectionGridView) editor.getChildAt(1);
		List<String> shown = new ArrayList<String>();
		for (IconItem item : EditorSheet.items(list)) {
			shown.add(item.getTitle());
		}
		assertEquals(Arrays.asList("Office", "Home", "Cafe", "Library"), shown);

		sheet.tap(list, list.getIconBounds(EditorSheet.items(list).get(2)));
		assertTrue(sheet.active() instanceof RulesView);
		assertEquals("Cafe", ((WifiRule) entry.getTrigger()).getSsid());
		assertEquals("Cafe", entry.getTitle());
		assertEquals(1, page.getRules().size());
	}
}
