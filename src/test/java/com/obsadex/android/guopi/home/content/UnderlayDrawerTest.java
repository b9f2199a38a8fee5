/*
 * Opens the all-apps drawer, taps the mail app's cell and checks the started activity's component.
 * It then adds a two-app folder to the catalogue and taps its cell in the Folders group, expecting
 * a folder view among the dashboard view's children to become visible and the folder to be marked
 * selected. Taps go straight to the grid at cell centres in the grid's own coordinates, so no
 * translation into the root view is needed.
 */
package com.obsadex.android.guopi.home.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.ads.LaunchableAppFolderView;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.Finger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * The all-apps drawer shows the apps and the folders in groups; a tap on an app launches
 * it, a tap on a folder opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class UnderlayDrawerTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void drawer() throws Exception {
		GuopiActivity activity = launcher.start();
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null);
		LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();

		// a tap on the shelf's middle (direction) button opens the drawer on its apps
		launcher.press(200, 600, 50);
		launcher.settle(1000);
		assertEquals(ContentType.APPS, RootView.appDrawer.getContentType());
		IconGrid grid = RootView.appDrawer.getAppsGridView();
		ShortcutItem mail = catalogue.getEntryByClass("com.example.mail.Main");
		Rect cell = grid.getCellBounds(mail);
		Finger.tap(grid, cell.centerX(), cell.centerY());
		Intent launched = app.getNextStartedActivity();
		// The short form writes the class as .Main because it sits inside the package.
		assertEquals("com.example.mail/.Main", launched.getComponent().flattenToShortString());

		// a folder the catalogue gains shows in the drawer's Folders group; a tap opens it
		LaunchableAppFolderInfo folder = new LaunchableAppFolderInfo(activity);
		folder.addApp(mail);
		folder.addApp(catalogue.getEntryByClass("com.example.camera.Main"));
		LaunchableAppFolderInfo linked = catalogue.addFolder(folder);
		// Gives the drawer time to take in the new folder before its cell is looked up.
		launcher.settle(300);
		grid.goToGroup("Folders", false);
		cell = grid.getCellBounds(linked);
		Finger.tap(grid, cell.centerX(), cell.centerY());
		launcher.settle(500);
		LaunchableAppFolderView folderView = null;
		// The last child of that type wins; if none is found, folderView stays null and the
		// visibility check throws instead of failing an assertion.
		for (int i = 0; i < activity.dashboardView.getChildCount(); i++) {
			if (activity.dashboardView.getChildAt(i) instanceof LaunchableAppFolderView) {
				folderView = (LaunchableAppFolderView) activity.dashboardView.getChildAt(i);
			}
		}
		assertEquals(View.VISIBLE, folderView.getVisibility());
		assertTrue(linked.isSelected());
	}
}
