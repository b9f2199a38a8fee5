/*
 * Presses the gesture strip near the bottom of the 400x640 screen and checks that the root enters
 * APPS mode with the dashboard invisible. It then sends back and checks that NORMAL mode and a
 * visible dashboard return. The settle calls let the transitions finish before the mode and
 * visibility are read.
 */
package com.obsadex.android.guopi.core;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gesture strip at the bottom opens the all-apps drawer; back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class GestureStripTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void stripOpensAppsAndBackCloses() throws Exception {
		GuopiActivity activity = launcher.start();
		RootView root = activity.dashboardView;

		launcher.press(200, 600, 50);
		launcher.settle(1500);
		assertEquals(RootMode.APPS, root.mode);
		assertEquals(View.INVISIBLE, RootView.dashboard.getVisibility());

		// Back is sent straight to the activity, not as a touch.
		activity.onBackPressed();
		launcher.settle(1000);
		assertEquals(RootMode.NORMAL, root.mode);
		assertEquals(View.VISIBLE, RootView.dashboard.getVisibility());
	}
}
