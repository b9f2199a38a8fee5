package com.obsadex.android.guopi.contextualization.editor;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.RuleEntry;
import com.obsadex.android.guopi.model.ScheduleRule2;
import com.obsadex.android.guopi.schedule.DaySelector;
import com.obsadex.android.guopi.schedule.ScheduleTimeView;
import com.obsadex.android.guopi.schedule.TimeFlipperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 2: a page's schedule rule opened from the rule grid; hour, minute (press and hold), AM/PM
 * and a day changed; APPLY writes the ScheduleRule2 and its tile label.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleEditTest {

	@Test
	public void applyWritesSchedule() throws Exception {
		Page page = new Page("Home");
		RuleEntry entry = new RuleEntry(ContextRuleType.findByName("schedule"));
		ScheduleRule2 rule = (ScheduleRule2) entry.getTrigger();
		rule.setStartTime(7, 30);
		rule.setDaysFromNumbers(new int[] { 1 });
		page.addRule(entry);
		EditorSheet sheet = new EditorSheet(page);

		RuleGridView grid = ((RulesView) sheet.active()).getGridView();
		Rect tile = grid.getIconBounds(entry);
		sheet.tap(grid, new Rect(tile.left, tile.centerY(), tile.centerX(), tile.bottom));
		ScheduleEditView editor = (ScheduleEditView) sheet.active();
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

		sheet.tap(hour.getChildAt(4));
		sheet.hold(minute.getChildAt(4), new Rect(0, 0, 10, 10), 700);
		sheet.tap(amPm.getChildAt(2));
		sheet.tap(days.wednesday);
		int minutes = Integer.parseInt(minute.getSelectedTimeValue());
		assertEquals("8", hour.getSelectedTimeValue());
		assertEquals("PM", amPm.getSelectedTimeValue());
		assertTrue("held minute repeats", minutes > 40);
		sheet.press(WindowButtonType.APPLY);

		assertTrue(sheet.active() instanceof RulesView);
		assertEquals(1, page.getRules().size());
		assertEquals(20, rule.getStartHour());
		assertEquals(minutes, rule.getStartMinute());
		assertEquals("1,3", rule.toDayNumbersText());
		assertEquals("8:" + minutes + " PM Mon, Wed", entry.getTitle());
	}
}
