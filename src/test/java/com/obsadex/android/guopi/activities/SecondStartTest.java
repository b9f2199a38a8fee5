package com.obsadex.android.guopi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A second start reads the saved dashboards back instead of building them again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class SecondStartTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void secondStartReadsSavedDashboards() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(launcher.start()).getNextStartedActivity(); // the first run's guide screen
		Page work = (Page) Model.getInstance(app).getPageSet().getPages().get(1);
		work.name = "Office";
		work.save();
		launcher.settle(6000);
		launcher.close();

		GuopiActivity activity = launcher.start();
		ArrayList pages = Model.getInstance(app).getPageSet().getPages();
		assertEquals(2, pages.size());
		assertEquals("Office", ((Page) pages.get(1)).name);
		assertEquals("wallpaper2", ((Page) pages.get(1)).getWidget().name);
		assertNull(shadowOf(activity).getNextStartedActivity()); // no guide screen this time
	}
}
