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
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job 1: from the home screen, the dashboards button, the Work card's EDIT CONTEXT opens the rule
 * sheet; "+" and a type add a rule to the page, a tile's delete badge removes one, DONE closes the
 * sheet and the context engine gets the page's rules (its next schedule alarm is the new rule's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ContextRulesEditTest {

	@Test
	public void editRules() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		ScanResult cafe = new ScanResult();
		cafe.SSID = "Cafe";
		Shadows.shadowOf(wifi).setScanResults(Arrays.asList(cafe));
		Launcher launcher = new Launcher();
		GuopiActivity activity = launcher.start();
		launcher.press(367, 595, 50); // the shelf's dashboards button
		launcher.settle(2500);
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
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, rule.getStartHour());
		next.set(Calendar.MINUTE, rule.getStartMinute());
		next.set(Calendar.SECOND, 0);
		if (next.getTimeInMillis() < System.currentTimeMillis() + 5000) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		launcher.settle(500);
		assertFalse(alarmAt(activity, next.getTimeInMillis()));

		sheet.press(WindowButtonType.DONE);
		launcher.settle(1500);
		assertNull(EditorSheet.find(activity.getWindow().getDecorView(), ContextWindowViewWrapper.class));
		assertTrue("the engine's next schedule alarm is the new rule's", alarmAt(activity, next.getTimeInMillis()));
		launcher.stop();
	}

	/** Whether the context engine has its schedule alarm (RTC_WAKEUP) set for about that time. */
	private static boolean alarmAt(Context context, long time) {
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.getType() == AlarmManager.RTC_WAKEUP && Math.abs(alarm.getTriggerAtMs() - time) < 60000) {
				return true;
			}
		}
		return false;
	}
}
