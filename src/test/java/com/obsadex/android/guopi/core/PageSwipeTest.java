package com.obsadex.android.guopi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Swiping a dashboard moves to its next page; the page indicator and the wallpaper follow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class PageSwipeTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void swipeLeftShowsNextPage() throws Exception {
		launcher.start();
		Dashboard dashboard = RootView.dashboard;
		assertEquals(0, dashboard.getPages().indexOf(dashboard.getCurrentPage()));
		assertEquals(0f, RootView.pageIndicator.scrollFraction, 0.01f);

		launcher.swipe(350, 300, 50, 300, 10);
		launcher.settle(1500);

		// the second of two pages: the indicator's marker sits on the right half, the wallpaper scrolled
		assertEquals(1, dashboard.getPages().indexOf(dashboard.getCurrentPage()));
		assertEquals(0.5f, RootView.pageIndicator.scrollFraction, 0.01f);
		assertTrue(SystemWallpaperShadow.xOffset > 0);
	}
}
