package com.obsadex.android.guopi.ads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.Finger;
import com.obsadex.android.guopi.home.content.IconGrid;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * The shelf keeps the most-used apps of the drawer in its row; a tap launches one; while
 * one is dragged, the info and trash zones take the gear's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ShelfLayoutTest {

	@Rule
	public final Launcher launcher = new Launcher();

	/** Where slot i of the shelf's row lies on the home screen. */
	static int[] slot(View root, int i) {
		LaunchableAppShelfView row = ShelfLayout.leftDashboard;
		// The slot's target rect, mapped from the row's coordinates to the root's.
		return Finger.at(root, row, ((ShelfBounds) row.slots.get(i)).target);
	}

	/** Opens the drawer with the shelf's direction button and taps the apps of the given classes. */
	static void launchFromDrawer(Launcher launcher, String... classes) throws Exception {
		launcher.press(200, 600, 50);
		launcher.settle(500);
		IconGrid grid = RootView.appDrawer.getAppsGridView();
		for (String name : classes) {
			Rect cell = grid.getCellBounds(LaunchableAppCatalogue.peekInstance().getEntryByClass(name));
			// Cell bounds are in the grid's own coordinates, so the tap goes to the grid, not the
			// root.
			Finger.tap(grid, cell.centerX(), cell.centerY());
		}
	}

	@Test
	public void shelf() throws Exception {
		GuopiActivity activity = launcher.start();
		View root = activity.dashboardView;
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		// Mail is launched twice and camera once, yet the row is expected as [camera, mail].
		launchFromDrawer(launcher, "com.example.camera.Main", "com.example.mail.Main", "com.example.mail.Main");
		// The drawer is cleared so the shelf row can be tapped from the home screen.
		RootView.appDrawer.setContentType(com.obsadex.android.guopi.home.content.ContentType.NONE);
		launcher.settle(300);
		while (app.getNextStartedActivity() != null);

		LaunchableAppShelfView row = ShelfLayout.leftDashboard;
		assertEquals("[camera, mail]", Arrays.toString(new String[] {
				((ShortcutItem) row.items.get(0)).getTitle(), ((ShortcutItem) row.items.get(1)).getTitle() }));
		int[] camera = slot(root, 0);
		Finger.tap(root, camera[0], camera[1]);
		Intent launched = app.getNextStartedActivity();
		assertEquals("com.example.camera/.Main", launched.getComponent().flattenToShortString());

		// held, an app lifts off the row: info and trash show where the gear was
		View info = RootView.leftPanel.getChildAt(4), gear = RootView.leftPanel.getChildAt(5), trash = RootView.leftPanel.getChildAt(6);
		// Not lifted yet: the drag is still in progress while the zones are checked.
		Finger finger = new Finger(root).press(camera[0], camera[1]).moveTo(camera[0], camera[1] - 150, 400);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals(View.VISIBLE, trash.getVisibility());
		assertEquals(View.INVISIBLE, gear.getVisibility());
		// Brought back onto its own slot and dropped, which ends the drag and brings the gear
		// back.
		finger.moveTo(camera[0], camera[1], 100).lift();
		launcher.settle(500);
		assertEquals(View.VISIBLE, gear.getVisibility());
		assertEquals(View.INVISIBLE, trash.getVisibility());
	}

	/**
	 * A launcher started again in the same process (its activity recreated) shows its gear, and its
	 * row keeps no app of the earlier catalogue.
	 */
	@Test
	public void restart() throws Exception {
		launcher.start();
		launchFromDrawer(launcher, "com.example.camera.Main", "com.example.camera.Main");
		launcher.close();
		launcher.start();
		ShelfLayout shelf = RootView.leftPanel;
		// After the restart the gear is back at its shown position, not left where the earlier run
		// moved it.
		assertEquals(shelf.shownY, (int) shelf.getChildAt(5).getY());
		assertEquals(View.VISIBLE, shelf.getChildAt(5).getVisibility());
		launchFromDrawer(launcher, "com.example.mail.Main");
		// Only mail: camera, launched before the restart, must not carry over.
		assertEquals(Arrays.asList(LaunchableAppCatalogue.peekInstance().getEntryByClass("com.example.mail.Main")),
				ShelfLayout.leftDashboard.items);
	}
}
