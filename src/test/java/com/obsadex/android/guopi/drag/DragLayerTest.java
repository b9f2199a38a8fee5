/*
 * Drives three drops from the drawer onto the left panel's zones and reads what each one causes.
 * The info zone starts the app's details settings screen, and the trash zone starts an uninstall
 * request. A folder dropped on the trash waits for a confirm dialog before the catalogue drops it.
 * The shared dragToZone helper opens the drawer, finds the item's cell in the named group, aims at
 * the bottom strip of the chosen panel child and plays the drag through Finger on root, so root
 * must be set before it is called.
 */
package com.obsadex.android.guopi.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.home.content.IconGrid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * An app dragged out of the drawer onto the shelf's info zone opens its details
 * (APPLICATION_DETAILS_SETTINGS), onto the trash asks to uninstall it (ACTION_DELETE); a linked
 * folder dropped on the trash is deleted once the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class DragLayerTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private View root;

	/** Drags what the drawer shows in the given group at item onto the shelf zone (child 4 info, 6 trash). */
	private void dragToZone(Launcher launcher, String group, Object item, int zone) throws Exception {
		launcher.press(200, 600, 50);
		launcher.settle(500);
		IconGrid grid = RootView.appDrawer.getAppsGridView();
		grid.goToGroup(group, false);
		// The cast lets one helper take both an app entry and a folder; anything else fails here
		// with a ClassCastException.
		int[] from = Finger.at(root, grid, grid.getCellBounds((com.obsadex.android.guopi.home.content.IconItem) item));
		View button = RootView.leftPanel.getChildAt(zone);
		// The target is the button's horizontal span across the panel's bottom peekHeight pixels.
		// With a 640-pixel panel and a peekHeight of 80, the centre lands at y 600 in panel
		// coordinates, before Finger.at moves it into root's frame.
		int[] to = Finger.at(root, RootView.leftPanel, new Rect(button.getLeft(), RootView.leftPanel.getHeight() - RootView.peekHeight,
				button.getRight(), RootView.leftPanel.getHeight()));
		new Finger(root).press(from[0], from[1]).moveTo(to[0], to[1], 200).lift();
		launcher.settle(500);
	}

	@Test
	public void dropZones() throws Exception {
		GuopiActivity activity = launcher.start();
		root = activity.dashboardView;
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null);
		LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();

		dragToZone(launcher, "Apps", catalogue.getEntryByClass("com.example.mail.Main"), 4);
		Intent info = app.getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
		assertEquals("package:com.example.mail", info.getDataString());

		dragToZone(launcher, "Apps", catalogue.getEntryByClass("com.example.camera.Main"), 6);
		Intent delete = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.camera", delete.getDataString());

		LaunchableAppFolderInfo folder = new LaunchableAppFolderInfo(activity);
		folder.addApp(catalogue.getEntryByClass("com.example.mail.Main"));
		folder.addApp(catalogue.getEntryByClass("com.example.camera.Main"));
		LaunchableAppFolderInfo linked = catalogue.addFolder(folder);
		launcher.settle(300);
		dragToZone(launcher, "Folders", linked, 6);
		// The drop alone leaves the folder in place; removal waits on the dialog's positive
		// button.
		assertEquals(1, catalogue.getFolders().size());
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		launcher.settle(300);
		assertTrue(catalogue.getFolders().isEmpty());
	}
}
