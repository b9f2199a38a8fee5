/*
 * Builds a schedule rule for 7:30 on day 1, gives it to the Work page and opens its editor through
 * the shared helpers of ContextRulesEditTest. The hour, minute and AM/PM flippers and the day
 * selector are reached by fixed child positions, so a layout change breaks the casts. The test
 * checks that the editor shows the rule, then changes each field by touch and presses APPLY. It
 * finally checks that the sheet is back on the rule list, that the rule was edited in place and
 * not duplicated, and that its stored values and tile title match the screen.
 */
package com.obsadex.android.guopi.contextualization.editor;

import static com.obsadex.android.guopi.contextualization.editor.ContextRulesEditTest.*;
import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;
import com.obsadex.android.guopi.schedule.DaySelector;
import com.obsadex.android.guopi.schedule.ScheduleTimeView;
import com.obsadex.android.guopi.schedule.TimeFlipperView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Work page's schedule rule, opened from its tile in the rule sheet the launcher shows;
 * hour, minute (press and hold), AM/PM and a day changed; APPLY writes the ScheduleRule2 and its
 * tile label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ScheduleEditTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void applyWritesSchedule() throws Exception {
		GuopiActivity activity = launcher.start();
		RuleEntry entry = new RuleEntry(ContextRuleType.findByName("schedule"));
		ScheduleRule2 rule = (ScheduleRule2) entry.getTrigger();
		// The start time is kept in 24-hour form: 7 shows as "7" with AM, and 8 PM is later stored
		// as 20.
		rule.setStartTime(7, 30);
		// Day number 1 is shown as Monday, per the checkbox assertion below.
		rule.setDaysFromNumbers(new int[] { 1 });
		Page work = work(activity);
		ContextWindowViewWrapper sheet = openRule(launcher, work, entry);
		ScheduleEditView editor = (ScheduleEditView) sheet.getChildAt(0);
		ScheduleTimeView time = (ScheduleTimeView) editor.getChildAt(1);
		ViewGroup row = (ViewGroup) time.getChildAt(0);
		TimeFlipperView hour = (TimeFlipperView) row.getChildAt(0);
		TimeFlipperView minute = (TimeFlipperView) row.getChildAt(2);
		TimeFlipperView amPm = (TimeFlipperView) row.getChildAt(3);
		DaySelector days = (DaySelector) time.getChildAt(1);
		assertEquals("7", hour.getSelectedTimeValue());
		assertEquals("30", minute.getSelectedTimeValue());
		assertEquals("AM", amPm.getSelectedTimeValue());
		assertTrue(days.monday.isChecked());
		assertFalse(days.wednesday.isChecked());

		// Tapping the hour flipper's fifth child steps 7 to 8.
		tap(launcher, hour.getChildAt(4));
		// The minute is held for 700 ms on a 10x10 corner so that it repeats. The value it lands
		// on is not fixed, so it is read back and only required to exceed 40.
		tap(launcher, minute.getChildAt(4), new Rect(0, 0, 10, 10), 700);
		tap(launcher, amPm.getChildAt(2));
		tap(launcher, days.wednesday);
		int minutes = Integer.parseInt(minute.getSelectedTimeValue());
		assertEquals("8", hour.getSelectedTimeValue());
		assertEquals("PM", amPm.getSelectedTimeValue());
		assertTrue("held minute repeats", minutes > 40);
		press(launcher, sheet, WindowButtonType.APPLY);

		assertTrue(sheet.getChildAt(0) instanceof RulesView);
		assertEquals(1, work.getRules().size());
		assertEquals(20, rule.getStartHour());
		assertEquals(minutes, rule.getStartMinute());
		// Adding Wednesday to Monday gives day numbers "1,3".
		assertEquals("1,3", rule.toDayNumbersText());
		// The title uses the 12-hour hour, the minute and the days, for example "8:45 PM Mon,
		// Wed".
		assertEquals("8:" + minutes + " PM Mon, Wed", entry.getTitle());
	}
}
