package com.obsadex.android.guopi.contextualization.editor;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.sheet.OverlayWindow;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Model;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 3: the Work page's Wi-Fi rule, opened from its tile in the rule sheet the launcher shows,
 * lists its own SSID, then the scan results and the saved networks without repeats; tapping one
 * saves it into the rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class WifiEditTest {

	@Rule
	public final Launcher launcher = new Launcher();

	/** A tap on the centre of a rectangle in the view's coordinates. */
	private void tap(View view, Rect area) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		launcher.press(at[0] + area.exactCenterX(), at[1] + area.exactCenterY(), 0);
		launcher.settle(200);
	}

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
		for (String ssid : new String[] { "\"Home\"", "\"Library\"" }) {
			WifiConfiguration saved = new WifiConfiguration();
			saved.SSID = ssid;
			wifi.addNetwork(saved);
		}
		GuopiActivity activity = launcher.start();
		RuleEntry entry = new RuleEntry(ContextRuleType.findByName("wifi"));
		((WifiRule) entry.getTrigger()).setSsid("Office");
		Page work = null;
		for (Object page : Model.getInstance(activity).getPageSet().getPages()) {
			work = "Work".equals(((Page) page).name) ? (Page) page : work;
		}
		work.addRule(entry);
		launcher.press(367, 595, 50); // the shelf's dashboards button
		launcher.settle(2500);
		launcher.press(100, 250, 50); // EDIT CONTEXT on the second card, Work
		launcher.settle(1000);
		ContextWindowViewWrapper sheet = (ContextWindowViewWrapper) ((OverlayWindow) ReflectionHelpers.getField(activity.dashboardView, "sheetView")).getCustomView();
		assertEquals(work, sheet.getDashboard());

		RuleGridView grid = ((RulesView) sheet.getChildAt(0)).getGridView();
		Rect tile = grid.getIconBounds(entry);
		tap(grid, new Rect(tile.left, tile.centerY(), tile.centerX(), tile.bottom));
		RuleSelectionGridView list = (RuleSelectionGridView) ((WifiEditView) sheet.getChildAt(0)).getChildAt(1);
		List<IconItem> shown = new ArrayList<IconItem>(); // as the grid shows them, rows from the top
		List<String> titles = new ArrayList<String>();
		for (int y = 5; y < list.getHeight(); y += 10) {
			for (int x = 5; x < list.getWidth(); x += 10) {
				IconItem item = list.findItemAt(new Point(x, y));
				if (item != null && !shown.contains(item)) {
					shown.add(item);
					titles.add(item.getTitle());
				}
			}
		}
		assertEquals(Arrays.asList("Office", "Home", "Cafe", "Library"), titles);

		tap(list, list.getIconBounds(shown.get(2)));
		assertTrue(sheet.getChildAt(0) instanceof RulesView);
		assertEquals("Cafe", ((WifiRule) entry.getTrigger()).getSsid());
		assertEquals("Cafe", entry.getTitle());
		assertEquals(1, work.getRules().size());
	}
}
