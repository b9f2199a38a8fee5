package com.obsadex.android.guopi.contextualization.editor;

import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.home.sheet.OverlayWindow;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.Model;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 2: the Work page's schedule rule, opened from its tile in the rule sheet the launcher shows;
 * hour, minute (press and hold), AM/PM and a day changed; APPLY writes the ScheduleRule2 and its
 * tile label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ScheduleEditTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private ContextWindowViewWrapper sheet;

	/** A finger on the centre of a rectangle in the view's coordinates, held for ms. */
	private void tap(View view, Rect area, long ms) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		launcher.press(at[0] + area.exactCenterX(), at[1] + area.exactCenterY(), ms);
		launcher.settle(200);
	}

	private void tap(View view) throws Exception {
		tap(view, new Rect(0, 0, view.getWidth(), view.getHeight()), 0);
	}

	@Test
	public void applyWritesSchedule() throws Exception {
		GuopiActivity activity = launcher.start();
		RuleEntry entry = new RuleEntry(ContextRuleType.findByName("schedule"));
		ScheduleRule2 rule = (ScheduleRule2) entry.getTrigger();
		rule.setStartTime(7, 30);
		rule.setDaysFromNumbers(new int[] { 1 });
		Page work = null;
		for (Object page : Model.getInstance(activity).getPageSet().getPages()) {
			work = "Work".equals(((Page) page).name) ? (Page) page : work;
		}
		work.addRule(entry);
		launcher.press(367, 595, 50); // the shelf's dashboards button
		launcher.settle(2500);
		launcher.press(100, 250, 50); // EDIT CONTEXT on the second card, Work
		launcher.settle(1000);
		sheet = (ContextWindowViewWrapper) ((OverlayWindow) ReflectionHelpers.getField(activity.dashboardView, "sheetView")).getCustomView();
		assertEquals(work, sheet.getDashboard());

		RuleGridView grid = ((RulesView) sheet.getChildAt(0)).getGridView();
		Rect tile = grid.getIconBounds(entry);
		tap(grid, new Rect(tile.left, tile.centerY(), tile.centerX(), tile.bottom), 0);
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

		tap(hour.getChildAt(4));
		tap(minute.getChildAt(4), new Rect(0, 0, 10, 10), 700);
		tap(amPm.getChildAt(2));
		tap(days.wednesday);
		int minutes = Integer.parseInt(minute.getSelectedTimeValue());
		assertEquals("8", hour.getSelectedTimeValue());
		assertEquals("PM", amPm.getSelectedTimeValue());
		assertTrue("held minute repeats", minutes > 40);
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (sheet.getChildAt(i) instanceof WindowButtonView
					&& ((WindowButtonView) sheet.getChildAt(i)).getButtonType().type == WindowButtonType.APPLY) {
				tap(sheet.getChildAt(i));
				break;
			}
		}

		assertTrue(sheet.getChildAt(0) instanceof RulesView);
		assertEquals(1, work.getRules().size());
		assertEquals(20, rule.getStartHour());
		assertEquals(minutes, rule.getStartMinute());
		assertEquals("1,3", rule.toDayNumbersText());
		assertEquals("8:" + minutes + " PM Mon, Wed", entry.getTitle());
	}
}
