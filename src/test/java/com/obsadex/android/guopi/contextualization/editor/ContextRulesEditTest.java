package com.obsadex.android.guopi.contextualization.editor;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.WallpaperPreviewView;
import com.obsadex.android.guopi.home.content.IconGrid;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.sheet.OverlayWindow;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the home screen, the dashboards button shows the cards with their wallpapers, the Work
 * card's EDIT CONTEXT opens the rule sheet; "+" and a type add a rule to the page, a tile's delete
 * badge removes one, DONE closes the sheet and the context engine gets the page's rules (its next
 * schedule alarm is the new rule's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ContextRulesEditTest {

	@Rule
	public final Launcher launcher = new Launcher();

	/** A finger on the centre of a rectangle in the view's coordinates, held for ms. */
	static void tap(Launcher launcher, View view, Rect area, long ms) throws Exception {
		// Presses are given in window coordinates, so the view's window offset is added to the
		// centre of the area.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		launcher.press(at[0] + area.exactCenterX(), at[1] + area.exactCenterY(), ms);
		launcher.settle(200);
	}

	static void tap(Launcher launcher, View view) throws Exception {
		tap(launcher, view, new Rect(0, 0, view.getWidth(), view.getHeight()), 0);
	}

	/** From the home screen, the dashboards button, then EDIT CONTEXT on the Work card: its rule sheet. */
	static ContextWindowViewWrapper openWorkSheet(Launcher launcher) throws Exception {
		// Fixed screen points; they hold only for the w400dp-h640dp configuration these tests run
		// with.
		launcher.press(367, 595, 50); // the shelf's dashboards button
		launcher.settle(2500);
		launcher.press(100, 250, 50); // EDIT CONTEXT on the second card, Work
		launcher.settle(1000);
		// The sheet is reached through the dashboard's private "sheetView"; its custom view is the
		// wrapper the tests drive.
		return (ContextWindowViewWrapper) ((OverlayWindow) ReflectionHelpers.getField(launcher.controller.get().dashboardView,
				"sheetView")).getCustomView();
	}

	/** Gives the Work page a rule, opens its sheet from the launcher and taps the rule's tile to edit it. */
	static ContextWindowViewWrapper openRule(Launcher launcher, Page work, RuleEntry entry) throws Exception {
		work.addRule(entry);
		ContextWindowViewWrapper sheet = openWorkSheet(launcher);
		assertEquals(work, sheet.getDashboard());
		RuleGridView grid = ((RulesView) sheet.getChildAt(0)).getGridView();
		Rect tile = grid.getIconBounds(entry);
		// Taps the lower left quarter of the tile, away from the delete badge in its top right
		// corner.
		tap(launcher, grid, new Rect(tile.left, tile.centerY(), tile.centerX(), tile.bottom), 0);
		return sheet;
	}

	/** The model's Work page. */
	static Page work(Context context) {
		// Returns null if no page is named Work; if several are, the last one wins.
		Page work = null;
		for (Object page : Model.getInstance(context).getPageSet().getPages()) {
			work = "Work".equals(((Page) page).name) ? (Page) page : work;
		}
		return work;
	}

	/** Taps a type's slot in the type list, where its onDraw placed it (the window drawn, as the display does). */
	static void tapType(Launcher launcher, ContextWindowViewWrapper sheet, String name) throws Exception {
		RuleSlotsView types = (RuleSlotsView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(1);
		View window = sheet.getRootView();
		// slotPositions is filled in by onDraw, so the window is drawn to an offscreen bitmap
		// first. Without that, the positions are missing or out of date.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		// slotPositions is indexed in the order of ContextRuleType.getAllTypes().
		Point slot = (Point) ((List) ReflectionHelpers.getField(types, "slotPositions"))
				.get(ContextRuleType.getAllTypes().indexOf(ContextRuleType.findByName(name)));
		tap(launcher, types, new Rect(slot.x, slot.y, slot.x + RuleGridView.iconSize, slot.y + RuleGridView.iconSize), 0);
	}

	static void press(Launcher launcher, ContextWindowViewWrapper sheet, WindowButtonType type) throws Exception {
		// Window buttons are direct children of the sheet beside its content view, and the first
		// one of the given type is tapped.
		for (int i = 0; i < sheet.getChildCount(); i++) {
			View button = sheet.getChildAt(i);
			if (button instanceof WindowButtonView && ((WindowButtonView) button).getButtonType().type == type) {
				tap(launcher, button);
				return;
			}
		}
		fail("no " + type + " button");
	}

	/** The items of a grid in the order it shows them (rows from the top, left to right). */
	static List<IconItem> items(IconGrid grid) {
		List<IconItem> shown = new ArrayList<IconItem>();
		// Sampling every 10 px from 5 px gives rows top to bottom, left to right, and each item
		// once. An item smaller than 10 px could fall between samples.
		for (int y = 5; y < grid.getHeight(); y += 10) {
			for (int x = 5; x < grid.getWidth(); x += 10) {
				IconItem item = grid.findItemAt(new Point(x, y));
				if (item != null && !shown.contains(item)) {
					shown.add(item);
				}
			}
		}
		return shown;
	}

	@Test
	public void editRules() throws Exception {
		// One scanned network, "Cafe", so the Wi-Fi type's network list has a known first item.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		ScanResult cafe = new ScanResult();
		cafe.SSID = "Cafe";
		Shadows.shadowOf(wifi).setScanResults(Arrays.asList(cafe));
		GuopiActivity activity = launcher.start();
		ContextWindowViewWrapper sheet = openWorkSheet(launcher);
		// Index 1 is the second card, Work.
		Object card = ((ArrayList) ReflectionHelpers.getField(ReflectionHelpers.getField(activity.dashboardView, "selectView"),
				"items")).get(1);
		assertNotNull("the Work card shows its wallpaper",
				((WallpaperPreviewView) ReflectionHelpers.getField(card, "backdrop")).getBitmap());
		assertNotNull("rule sheet", sheet);
		Page work = sheet.getDashboard();
		assertEquals("Work", work.name);
		RulesView rules = (RulesView) sheet.getChildAt(0);
		assertEquals("EDIT RULES FOR WORK", ((TitleView) rules.getChildAt(0)).getTitle());

		RuleGridView grid = rules.getGridView();
		// The cell at (40, 40) is the "+" tile. The first pass is cancelled to check that CANCEL
		// returns to the rule list.
		tap(launcher, grid, grid.getIconBounds(grid.findItemAt(new Point(40, 40))), 0);
		press(launcher, sheet, WindowButtonType.CANCEL);
		assertTrue(sheet.getChildAt(0) instanceof RulesView);
		tap(launcher, grid, grid.getIconBounds(grid.findItemAt(new Point(40, 40))), 0);
		tapType(launcher, sheet, "wifi");
		// Once a type is picked, its editor replaces the type list as child 1 of the content view.
		RuleSelectionGridView networks = (RuleSelectionGridView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(1);
		tap(launcher, networks, networks.getIconBounds(items(networks).get(0)), 0);
		tap(launcher, grid, grid.getIconBounds(grid.findItemAt(new Point(40, 40))), 0);
		tapType(launcher, sheet, "schedule");
		// The schedule rule is applied with its defaults; the asserts expect it before the Wi-Fi
		// rule, although it was added second.
		press(launcher, sheet, WindowButtonType.APPLY);
		assertEquals(2, work.getRules().size());
		RuleEntry schedule = work.getRules().get(0);
		RuleEntry network = work.getRules().get(1);
		assertEquals("Cafe", network.getTitle());

		// The badge is an iconAreaWidth square inset 2 px from the cell's top right corner.
		Rect cell = grid.getCellBounds(network); // its delete badge, top right
		int badge = ContextRuleType.iconAreaWidth;
		tap(launcher, grid, new Rect(cell.right - 2 - badge, cell.top + 2, cell.right - 2, cell.top + 2 + badge), 0);
		assertEquals(Arrays.asList(schedule), work.getRules());
		// The grid shows one item more than there are rules.
		assertEquals(2, items(grid).size());
		ScheduleRule2 rule = (ScheduleRule2) schedule.getTrigger();
		launcher.settle(500);
		// Before DONE the engine has not got the page's rules, so no alarm is set for the new
		// rule's time.
		assertFalse(alarmAt(activity, rule));

		press(launcher, sheet, WindowButtonType.DONE);
		launcher.settle(1500);
		assertNull(ReflectionHelpers.getField(activity.dashboardView, "sheetView"));
		assertTrue("the engine's next schedule alarm is the new rule's", alarmAt(activity, rule));
	}

	/** Whether the context engine has its schedule alarm (RTC_WAKEUP) set within a day, at the rule's time of day. */
	private static boolean alarmAt(Context context, ScheduleRule2 rule) {
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		Calendar at = Calendar.getInstance();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// "Within a day" means 0 < ahead <= 86400000 ms. Hour and minute are read in the
			// default time zone.
			long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			if (alarm.getType() == AlarmManager.RTC_WAKEUP && ahead > 0 && ahead <= 86400000
					&& at.get(Calendar.HOUR_OF_DAY) == rule.getStartHour() && at.get(Calendar.MINUTE) == rule.getStartMinute()) {
				return true;
			}
		}
		return false;
	}
}
