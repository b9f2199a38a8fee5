/*
 * Starts the launcher once on an empty app state through the Launcher rule and checks what the
 * first run leaves behind. Right after start() it checks the model's page list, the dashboard
 * shown, the loading dialog, the next activity started and two saved preferences. Only after more
 * looper time does it check the model directory on disk.
 */
package com.obsadex.android.guopi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;

import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;

import cn.eoe.leigo.splash.GuideActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first run builds the dashboards from assets/dashboards, shows the first one, saves the
 * device info, starts the guide screen and saves the model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class FirstRunTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void firstRunBuildsAndSavesDashboards() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// start() has already settled 3 s and waited out the wallpaper modal, so the first-run
		// state should be in place when it returns.
		GuopiActivity activity = launcher.start();

		ArrayList pages = Model.getInstance(app).getPageSet().getPages();
		assertEquals(2, pages.size());
		assertEquals("\u4e3b\u9875\u9762", ((Page) pages.get(0)).name); // the home dashboard comes first
		assertEquals("Work", ((Page) pages.get(1)).name);
		assertEquals("wallpaper2", ((Page) pages.get(1)).getWidget().name);
		// The dashboard shown is compared with equals against the model's first page.
		assertEquals(pages.get(0), RootView.dashboard.getDashboard());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone
		assertEquals(GuideActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Build.MANUFACTURER, GuopiActivity.prefs.getString("prefkey_manufacturer", null));
		// The flag is read with a default of true, so it passes only if the first run stored
		// false.
		assertFalse(GuopiActivity.prefs.getBoolean("firstRun", true));

		// The model directory is checked only after 6 s more looper time, which leaves room for a
		// save that completes after start() returns.
		launcher.settle(6000);
		File[] saved = Model.getModelDir(app).listFiles();
		// Two dashboards, yet exactly one file is expected, and it must not be empty.
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
	}
}
