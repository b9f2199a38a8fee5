/*
 * Sets the system 12/24-hour setting, builds a ScheduleTimeView, and checks how setTime, setUITime
 * and the hour pickers map hours of the day. Each test writes TIME_12_24 before constructing its
 * view. The 12-hour test checks both the shown picker values and getUIHours' read-back. The
 * 24-hour test scrolls the hour picker across the 23/0 boundary both ways.
 */
package com.obsadex.android.guopi.schedule;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.obsadex.android.guopi.ResourceUtils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The schedule editor's clock: a rule's hour shown in 12-hour mode (AM/PM follows the hour, not
 * what the picker showed before; 0 is 12 AM) and read back as 0 to 23; in 24-hour mode the
 * hours run 0 to 23.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTimeViewTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// ResourceUtils is given the context before any view is built.
		ResourceUtils.setContext(context);
	}

	@Test
	public void twelveHourClock() {
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
		ScheduleTimeView view = new ScheduleTimeView(context);
		// Each pair is {hour of day, shown hour}: 19 shows 7 PM, 0 shows 12 AM, and 12 shows 12
		// PM.
		int[][] cases = { { 19, 7 }, { 7, 7 }, { 12, 12 }, { 0, 12 } };
		for (int[] c : cases) {
			view.setTime(c[0], 30);
			assertEquals(String.valueOf(c[1]), view.hourPicker.getSelectedTimeValue());
			assertEquals(c[0] >= 12 ? "PM" : "AM", view.amPmPicker.getSelectedTimeValue());
			assertEquals(c[0], view.getUIHours());
		}
		// Only the hour is set to 0; the other fields keep the current time.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		view.setUITime(midnight);
		assertEquals("12", view.hourPicker.getSelectedTimeValue());
		assertEquals(0, view.getUIHours());
	}

	@Test
	public void twentyFourHourClock() {
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
		ScheduleTimeView view = new ScheduleTimeView(context);
		// In 24-hour mode the view has no AM/PM picker.
		assertNull(view.amPmPicker);
		view.setTime(23, 0);
		// Scrolling forward from 23 wraps to 0, and scrolling back from 0 wraps to 23.
		view.hourPicker.scroll(false);
		assertEquals("0", view.hourPicker.getSelectedTimeValue());
		assertEquals(0, view.getUIHours());
		view.hourPicker.scroll(true);
		assertEquals(23, view.getUIHours());
	}
}
