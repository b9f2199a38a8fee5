package com.obsadex.android.guopi.contextualization.editor;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.WallpaperPreviewView;
import com.obsadex.android.guopi.dashboard.DashboardStackView;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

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
 * Job 1: from the home screen, the dashboards button shows the cards with their wallpapers, the Work
 * card's EDIT CONTEXT opens the rule sheet; "+" and a type add a rule to the page, a tile's delete
 * badge removes one, DONE closes the sheet and the context engine gets the page's rules (its next
 * schedule alarm is the new rule's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ContextRulesEditTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void editRules() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		ScanResult cafe = new ScanResult();
		cafe.SSID = "Cafe";
		Shadows.shadowOf(wifi).setScanResults(Arrays.asList(cafe));
		GuopiActivity activity = launcher.start();
		launcher.press(367, 595, 50); // the shelf's dashboards button
		launcher.settle(2500);
		Object card = ((ArrayList) ReflectionHelpers.getField(EditorSheet.find(activity.getWindow().getDecorView(),
				DashboardStackView.class), "items")).get(1);
		assertNotNull("the Work card shows its wallpaper",
				((WallpaperPreviewView) ReflectionHelpers.getField(card, "backdrop")).getBitmap());
		launcher.press(100, 250, 50); // EDIT CONTEXT on the second card, Work
		launcher.settle(1000);
		EditorSheet sheet = new EditorSheet(activity);
		assertNotNull("rule sheet", sheet.wrapper);
		Page work = sheet.page;
		assertEquals("Work", work.name);
		RulesView rules = (RulesView) sheet.active();
		assertEquals("EDIT RULES FOR WORK", ((TitleView) rules.getChildAt(0)).getTitle());

		RuleGridView grid = rules.getGridView();
		sheet.tap(grid, grid.getIconBounds(grid.findItemAt(new Point(40, 40))));
		sheet.press(WindowButtonType.CANCEL);
		assertTrue(sheet.active() instanceof RulesView);
		sheet.tap(grid, grid.getIconBounds(grid.findItemAt(new Point(40, 40))));
		sheet.tapType("wifi");
		RuleSelectionGridView networks = (RuleSelectionGridView) sheet.active().getChildAt(1);
		sheet.tap(networks, networks.getIconBounds(EditorSheet.items(networks).get(0)));
		sheet.tap(grid, grid.getIconBounds(grid.findItemAt(new Point(40, 40))));
		sheet.tapType("schedule");
		sheet.press(WindowButtonType.APPLY);
		assertEquals(2, work.getRules().size());
		RuleEntry schedule = work.getRules().get(0);
		RuleEntry network = work.getRules().get(1);
		assertEquals("Cafe", network.getTitle());

		Rect cell = grid.getCellBounds(network); // its delete badge, top right
		int badge = ContextRuleType.iconAreaWidth;
		sheet.tap(grid, new Rect(cell.right - 2 - badge, cell.top + 2, cell.right - 2, cell.top + 2 + badge));
		assertEquals(Arrays.asList(schedule), work.getRules());
		assertEquals(2, EditorSheet.items(grid).size());
		ScheduleRule2 rule = (ScheduleRule2) schedule.getTrigger();
		launcher.settle(500);
		assertFalse(alarmAt(activity, rule));

		sheet.press(WindowButtonType.DONE);
		launcher.settle(1500);
		assertNull(EditorSheet.find(activity.getWindow().getDecorView(), ContextWindowViewWrapper.class));
		assertTrue("the engine's next schedule alarm is the new rule's", alarmAt(activity, rule));
	}

	/** Whether the context engine has its schedule alarm (RTC_WAKEUP) set within a day, at the rule's time of day. */
	private static boolean alarmAt(Context context, ScheduleRule2 rule) {
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		Calendar at = Calendar.getInstance();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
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
