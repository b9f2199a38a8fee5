package com.obsadex.android.guopi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.Finger;
import com.obsadex.android.guopi.home.content.IconGrid;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * An app held over another in the shelf and dropped makes a folder; a tap opens it, a tap
 * on its title renames it, dragging an app out of a folder of two collapses it into the app left;
 * the link button shares a folder (the catalogue keeps a linked copy) and the model saves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class LaunchableAppFolderViewTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private View root;
	private LaunchableAppFolderView folderView;

	/** Drags the drawer's app of the given class onto the shelf's slot 0 and holds it there. */
	private void dropOnFirstSlot(Launcher launcher, String name) throws Exception {
		// The same press that opens the drawer in launchFromDrawer; the drawer must be open before
		// its cell bounds are read.
		launcher.press(200, 600, 50);
		launcher.settle(500);
		IconGrid grid = RootView.appDrawer.getAppsGridView();
		int[] from = Finger.at(root, grid, grid.getCellBounds(LaunchableAppCatalogue.peekInstance().getEntryByClass(name)));
		int[] to = ShelfLayoutTest.slot(root, 0);
		// The 800 ms move ends holding over slot 0, and it is that hold before lifting that makes
		// a folder.
		new Finger(root).press(from[0], from[1]).moveTo(to[0], to[1], 800).lift();
		launcher.press(200, 600, 50);
		launcher.settle(500);
	}

	private void openFirstSlot(Launcher launcher) throws Exception {
		int[] at = ShelfLayoutTest.slot(root, 0);
		Finger.tap(root, at[0], at[1]);
		launcher.settle(500);
		// The open folder is found among the root's children; if none is found, folderView keeps
		// its earlier value.
		for (int i = 0; i < ((RootView) root).getChildCount(); i++) {
			if (((RootView) root).getChildAt(i) instanceof LaunchableAppFolderView) {
				folderView = (LaunchableAppFolderView) ((RootView) root).getChildAt(i);
			}
		}
	}

	private void tapChild(int index) {
		View child = folderView.getChildAt(index);
		// Taps the child's centre, mapped from its own bounds to root coordinates.
		int[] at = Finger.at(root, child, new Rect(0, 0, child.getWidth(), child.getHeight()));
		Finger.tap(root, at[0], at[1]);
	}

	@Test
	public void folders() throws Exception {
		GuopiActivity activity = launcher.start();
		root = activity.dashboardView;
		LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();
		// Launching camera then mail puts camera in shelf slot 0, where the folder is made.
		ShelfLayoutTest.launchFromDrawer(launcher, "com.example.camera.Main", "com.example.mail.Main");
		launcher.press(200, 600, 50);
		launcher.settle(500);
		LaunchableAppShelfView row = ShelfLayout.leftDashboard;
		ShortcutItem camera = catalogue.getEntryByClass("com.example.camera.Main");
		ShortcutItem mm = catalogue.getEntryByClass("com.tencent.mm.Main");

		// mm held over camera in slot 0 makes a folder of the two.
		dropOnFirstSlot(launcher, "com.tencent.mm.Main");
		LaunchableAppFolderInfo folder = (LaunchableAppFolderInfo) row.items.get(0);
		assertEquals(2, folder.getApps().size());
		assertTrue(folder.containsApp(camera) && folder.containsApp(mm));

		openFirstSlot(launcher);
		assertEquals(View.VISIBLE, folderView.getVisibility());
		assertSame(folder, folderView.folder);
		// Child 2 is the folder's title; child 1 is its content and child 3 the link button.
		tapChild(2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(dialog).getView()).setText("Work");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		launcher.settle(200);
		assertEquals("Work", folder.getTitle());

		// mm dragged a little and dropped back on its own cell stays in the folder, in its place
		FolderContentView content = (FolderContentView) folderView.getChildAt(1);
		int[] from = Finger.at(root, content, content.getCellBounds(mm));
		// Moved 40 px away and back before lifting, so it lands on its own cell and the order
		// stays unchanged.
		new Finger(root).press(from[0], from[1]).moveTo(from[0] + 40, from[1], 300).moveTo(from[0], from[1], 100).lift();
		launcher.settle(500);
		assertEquals(Arrays.asList(camera, mm), folder.getApps());

		// mm dragged out of the open folder leaves camera alone: the folder gives its slot back to camera
		from = Finger.at(root, content, content.getCellBounds(mm));
		// Dragged up to y = 100, out of the folder, leaving camera alone, so the folder of one
		// collapses.
		new Finger(root).press(from[0], from[1]).moveTo(from[0], 100, 300).lift();
		launcher.settle(500);
		assertSame(camera, row.items.get(0));

		// a new folder, linked: the catalogue shares a copy and the model keeps it over a restart
		dropOnFirstSlot(launcher, "com.tencent.mm.Main");
		openFirstSlot(launcher);
		tapChild(3);
		assertTrue(((LaunchableAppFolderInfo) row.items.get(0)).isChildFolder());
		assertEquals(1, catalogue.getFolders().size());
		LaunchableAppFolderInfo shared = (LaunchableAppFolderInfo) catalogue.getFolders().get(0);
		assertTrue(shared.hasLinkedId());
		assertEquals(2, shared.getApps().size());
		// Settled for 6 s so the model is saved before close; the restart checks it.
		launcher.settle(6000);
		launcher.close();
		launcher.start();
		// Fetched again after the restart, because the earlier reference belongs to the closed
		// run.
		catalogue = LaunchableAppCatalogue.peekInstance();
		assertEquals(1, catalogue.getFolders().size());
		shared = (LaunchableAppFolderInfo) catalogue.getFolders().get(0);
		// The second folder was never renamed, so it keeps the title it got when it was made over
		// camera.
		assertEquals("camera folder", shared.getTitle());
		assertTrue(shared.containsApp(catalogue.getEntryByClass("com.tencent.mm.Main")));
		assertNotNull(RootView.appDrawer.getAppsGridView().getCellBounds(shared));
	}
}
