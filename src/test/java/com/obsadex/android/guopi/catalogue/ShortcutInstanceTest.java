/*
 * Registers a fake shortcut-maker activity (one that answers Intent.ACTION_CREATE_SHORTCUT) with
 * the shadow package manager, starts the launcher and drags the catalogue's only entry from the
 * drawer's Shortcuts group onto the left shelf row. The drop must start the maker for result with
 * request code 702054. The result, carrying a name, a target intent and an icon, is then fed back
 * to that same captured intent. The test checks that the shelf's first item is a ShortcutInstance,
 * that its file exists and reloads with the same target, and that tapping the shelf starts that
 * target.
 */
package com.obsadex.android.guopi.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.ads.ShelfLayout;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.Finger;
import com.obsadex.android.guopi.home.content.IconGrid;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * A shortcut maker (a CREATE_SHORTCUT activity) dragged from the drawer onto the shelf is
 * started for result (702054); its answer becomes a ShortcutInstance saved to disk, which launches
 * its intent when tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ShortcutInstanceTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void shortcut() throws Exception {
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName maker = new ComponentName("com.example.mail", "com.example.mail.InboxShortcut");
		ActivityInfo info = new ActivityInfo();
		info.name = maker.getClassName();
		info.packageName = maker.getPackageName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = maker.getPackageName();
		info.nonLocalizedLabel = "Inbox";
		// Both the activity and its CREATE_SHORTCUT filter must be registered before
		// launcher.start(), or the catalogue built at start would not list the maker.
		pm.addOrUpdateActivity(info);
		pm.addIntentFilterForActivity(maker, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		GuopiActivity activity = launcher.start();
		View root = activity.dashboardView;
		LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();
		// Exactly one entry is expected, so anything else installed before start would break the
		// cast to ShortcutItem2 below.
		assertEquals(1, catalogue.getItems().size());
		ShortcutItem2 inbox = (ShortcutItem2) catalogue.getItems().get(0);

		// A press near the bottom of the 640-high screen hits the gesture strip, which opens the
		// all-apps drawer.
		launcher.press(200, 600, 50);
		launcher.settle(500);
		IconGrid grid = RootView.appDrawer.getAppsGridView();
		grid.goToGroup("Shortcuts", false);
		// The drag starts at the maker's cell in the grid and ends on the whole shelf row, both
		// taken in root's coordinates.
		int[] from = Finger.at(root, grid, grid.getCellBounds(inbox));
		View row = ShelfLayout.leftDashboard;
		int[] to = Finger.at(root, row, new Rect(0, 0, row.getWidth(), row.getHeight()));
		new Finger(root).press(from[0], from[1]).moveTo(to[0], to[1], 200).lift();
		launcher.settle(500);
		// Taken from the activity's shadow, so only startActivityForResult calls made by the drop
		// are seen here.
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(702054, asked.requestCode);
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, asked.intent.getAction());
		assertEquals(maker, asked.intent.getComponent());

		Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("content://mail/inbox"));
		Bitmap icon = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// The result goes back with the intent the launcher sent, so the launcher can match it to
		// request 702054.
		Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox").putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon));
		launcher.settle(300);
		// The shelf row's items list is read by reflection; index 0 assumes the row held no item
		// before the drop.
		ShortcutInstance shortcut = (ShortcutInstance) ((java.util.List) ReflectionHelpers.getField(row, "items")).get(0);
		assertEquals("Inbox", shortcut.getTitle());
		// The saved file is named after the instance key plus ".dat" in the shortcut directory.
		assertTrue(new File(ShortcutInstance.getShortcutDir(activity), shortcut.key + ".dat").exists());
		// A fresh instance with the same key starts empty and gets its intent only from the file,
		// which proves the save round-trips.
		ShortcutInstance reloaded = new ShortcutInstance(shortcut.key);
		reloaded.loadFromDisk(activity);
		assertEquals(target.getData(), reloaded.getIntent().getData());

		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null);
		int[] at = Finger.at(root, row, new Rect(0, 0, row.getWidth(), row.getHeight()));
		Finger.tap(root, at[0], at[1]);
		assertEquals(target.getData(), app.getNextStartedActivity().getData());
	}
}
