package com.obsadex.android.guopi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.drag.Finger;
import com.obsadex.android.guopi.home.content.IconGrid;
import com.obsadex.android.guopi.home.content.IconItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Swiping a dashboard moves to its next page; the page indicator and the wallpaper follow. The
 * all-apps drawer's pages turn both ways.
 */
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

	@Test
	public void drawerPagesTurnBothWays() throws Exception {
		for (int i = 1; i <= 45; i++) {
			Launcher.install("com.example.p" + i + "/com.example.p" + i + ".Main", "p" + i);
		}
		launcher.start();
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null);
		launcher.press(200, 600, 50); // the gesture strip opens the drawer
		launcher.settle(1500);
		IconGrid grid = RootView.appDrawer.getAppsGridView();
		Rect first = grid.getCellBounds(LaunchableAppCatalogue.peekInstance().getEntryByClass("com.android.browser.BrowserActivity"));
		int[] at = new int[2];
		grid.getLocationInWindow(at);
		Point cell = new Point(first.centerX(), first.centerY());
		int x = at[0] + cell.x, y = at[1] + cell.y;
		IconItem pageOne = grid.findItemAt(cell);

		// from the empty space above the first row, then from an icon: two pages on; back one
		launcher.swipe(x + 300, at[1] + first.top / 2, x, at[1] + first.top / 2, 10);
		launcher.settle(1500);
		IconItem pageTwo = grid.findItemAt(cell);
		launcher.swipe(x + 300, y, x, y, 10);
		launcher.settle(1500);
		IconItem pageThree = grid.findItemAt(cell);
		launcher.swipe(x, y, x + 300, y, 10);
		launcher.settle(1500);
		assertEquals(RootMode.APPS, launcher.mode());
		assertEquals(pageTwo, grid.findItemAt(cell));
		assertTrue(pageOne != pageTwo && pageTwo != pageThree && pageThree != pageOne);

		// a tap on an icon of the page shown starts its app
		Finger.tap(grid, cell.x, cell.y);
		assertEquals("com.example." + pageTwo.getTitle(), app.getNextStartedActivity().getComponent().getPackageName());
	}
}
