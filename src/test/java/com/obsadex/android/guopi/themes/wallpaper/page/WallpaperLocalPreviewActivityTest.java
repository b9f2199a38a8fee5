/*
 * Exercises the local wallpaper preview. Opening it on an id shows that wallpaper's page among the
 * default and the folder's files. OK applies the shown wallpaper through WallpaperManagerShadow,
 * broadcasts the change and finishes with a result; with storage unmounted, OK leaves it open.
 * Delete asks in a dialog, removes the file, and reports back so the local themes grid reloads.
 * setUp gives every test two images, with sand newer than sea, clears the stored current theme and
 * clears the shadow's recorded bitmap.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import static com.obsadex.android.guopi.themes.ThemeTests.mountStorage;
import static com.obsadex.android.guopi.themes.ThemeTests.waitUntil;
import static com.obsadex.android.guopi.themes.ThemeTests.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.LocalThemes;
import com.obsadex.android.guopi.themes.WallpaperManagerShadow;
import com.obsadex.android.guopi.themes.wallpaper.base.DefaultWallpaperTheme;
import com.obsadex.android.guopi.themes.wallpaper.base.LocalWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.base.Theme;
import com.obsadex.guopi.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Routes WallpaperManager calls to WallpaperManagerShadow, whose static bitmap field is what the
 * apply assertions inspect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = WallpaperManagerShadow.class)
public class WallpaperLocalPreviewActivityTest {

	private Application app;
	/**
	 * The wallpaper folder as mountStorage returns it, emptied and refilled for each test.
	 */
	private File dir;

	@Before
	public void setUp() throws Exception {
		// A static field can keep its value from an earlier test, which would break the assertNull
		// in the unmounted test, so it is cleared first.
		WallpaperManagerShadow.bitmap = null;
		app = RuntimeEnvironment.getApplication();
		dir = mountStorage(LocalWallpaper.WALLPAPER_DIR);
		writeImage(new File(dir, "sea.png"), Color.BLUE, 1000000000000L);
		writeImage(new File(dir, "sand.jpg"), Color.YELLOW, 1300000000000L);
		// With an empty current name no wallpaper starts out as the one in use.
		Theme.setCurrentName("", app);
	}

	/**
	 * The id is a theme title such as "downloaded-sea", or a file path, as the default-file test
	 * passes.
	 */
	private static Intent preview(Application app, String id) {
		return new Intent(app, WallpaperLocalPreviewActivity.class).putExtra("WallpaperCurrentId", id);
	}

	@Test
	public void okSetsTheShownWallpaperAndTellsTheLauncher() throws Exception {
		WallpaperLocalPreviewActivity activity = Robolectric.buildActivity(WallpaperLocalPreviewActivity.class,
				preview(app, "downloaded-sea")).setup().get();
		// default, sand, sea: the page of the id asked for is shown, and swiping goes on to the others
		assertEquals(3, activity.wallpapers.size());
		assertEquals(2, activity.gallery.getCurrentPage());
		// Turning to page 1 makes sand the shown wallpaper, which is what OK must then apply.
		activity.gallery.setSelection(1);
		assertEquals("downloaded-sand", ((Theme) activity.getCurrentWallpaper()).getTitle());
		assertNotNull(activity.mainImage.getDrawable());
		TextView ok = (TextView) activity.findViewById(R.id.ok);
		assertTrue(ok.isEnabled());

		ok.performClick();
		// Applying completes after the click returns, so the main looper is pumped until the
		// activity finishes.
		waitUntil("applied", activity::isFinishing);

		// The bitmap handed to setBitmap must be decoded from sand.jpg, the page shown, not from
		// sea.png, the page first opened.
		assertEquals(new File(dir, "sand.jpg").getPath(), shadowOf(WallpaperManagerShadow.bitmap).getCreatedFromPath());
		Intent changed = null;
		// If several wallpaper-changed broadcasts went out, the loop keeps the last one.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.obsadex.guopi.ACTION_WALLPAPER_CHANGED".equals(i.getAction())) {
				changed = i;
			}
		}
		// The broadcast names the wallpaper as "local:" plus the file name, the same form the
		// wallpaper registry lists.
		assertEquals("local:sand.jpg", changed.getStringExtra("com.obsadex.guopi.EXTRA_WALLPAPER_PATH"));
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("wallpaper_applied", false));
	}

	@Test
	public void okWithTheCardRemovedSetsNothingAndStaysOpen() throws Exception {
		WallpaperLocalPreviewActivity activity = Robolectric.buildActivity(WallpaperLocalPreviewActivity.class,
				preview(app, "downloaded-sand")).setup().get();
		// Storage is unmounted only after setup, so the preview loads normally and only the apply
		// meets the missing card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		TextView ok = (TextView) activity.findViewById(R.id.ok);
		ok.performClick();
		// Either outcome ends the wait, OK enabled or the activity finishing; the next assertions
		// then require that it stays open.
		waitUntil("answered", () -> ok.isEnabled() || activity.isFinishing());
		assertFalse(activity.isFinishing());
		assertNull(WallpaperManagerShadow.bitmap);
	}

	@Test
	public void deleteAsksFirstRemovesTheFileAndTheGridRefreshes() throws Exception {
		ActivityController<LocalThemes> themes = Robolectric.buildActivity(LocalThemes.class).setup();
		final ListView list = (ListView) themes.get().findViewById(R.id.list);
		// Three children are the header and two rows: the default with sand, then sea alone.
		waitUntil("rows", () -> list.getChildCount() == 3);
		// The oldest file is the first cell of the second row.
		list.getChildAt(2).findViewById(R.id.item1).performClick();
		// The grid opens the preview for a result with request code 1, passing the theme's title
		// as the id.
		ShadowActivity.IntentForResult started = shadowOf(themes.get()).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals("downloaded-sea", started.intent.getStringExtra("WallpaperCurrentId"));

		// The preview is built from the exact intent the grid started, so the id arrives as the
		// grid sends it.
		WallpaperLocalPreviewActivity activity = Robolectric.buildActivity(WallpaperLocalPreviewActivity.class,
				started.intent).setup().get();
		activity.findViewById(R.id.delete_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Delete wallpaper", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
		assertEquals("Delete this wallpaper?", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
		// Cancel closes the dialog and the file stays.
		dialog.findViewById(R.id.alert_button_negative).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(new File(dir, "sea.png").exists());

		activity.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_positive).performClick();
		assertFalse(new File(dir, "sea.png").exists());
		// After the delete the list shrinks to the default and sand, and the shown page moves on
		// to sand.
		assertEquals(2, activity.wallpapers.size());
		assertEquals("downloaded-sand", ((Theme) activity.getCurrentWallpaper()).getTitle());

		// Going back puts the deletion into the result intent without marking anything applied.
		activity.onBackPressed();
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getBooleanExtra("wallpaper_deleted", false));
		assertFalse(result.getBooleanExtra("wallpaper_applied", false));

		// A result reaches an activity as on a device: it is stopped, receives the result, then
		// restarts.
		themes.pause().stop();
		shadowOf(themes.get()).receiveResult(started.intent, Activity.RESULT_OK, result);
		themes.restart().start().resume();
		// After the reload one row remains, holding the default and sand, so the count is the
		// header plus that row.
		waitUntil("one row left", () -> list.getCount() == 2 && list.getChildCount() == 2);
		// Sand moves into the second cell of the first row, and that cell is visible again.
		assertEquals("downloaded-sand", ((Theme) list.getChildAt(1).findViewById(R.id.item2).getTag()).getTitle());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item2).getVisibility());
		themes.pause().stop().destroy();
	}

	@Test
	public void theGuopiDefaultFileAsksWithTheStringsItNamesByNumber() throws Exception {
		// The default wallpaper file lives outside the wallpaper folder, so its parent folder is
		// created first.
		File file = new File(DefaultWallpaperTheme.defaultPath);
		file.getParentFile().mkdirs();
		writeImage(file, Color.GREEN, 1200000000000L);
		WallpaperLocalPreviewActivity activity = Robolectric.buildActivity(WallpaperLocalPreviewActivity.class,
				preview(app, file.getPath())).setup().get();
		// Four wallpapers are listed: the bundled default, this file, and the two folder files;
		// the file asked for is on page 1.
		assertEquals(4, activity.wallpapers.size());
		assertEquals(1, activity.gallery.getCurrentPage());
		activity.findViewById(R.id.delete_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// FileTheme asks with 2131492899, 2131492898, 2131492884 and 2131492885 (values/public.xml).
		assertEquals("Delete wallpaper", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
		assertEquals("Delete this wallpaper?", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
		assertEquals("OK", ((TextView) dialog.findViewById(R.id.alert_button_positive)).getText().toString());
		assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.alert_button_negative)).getText().toString());
		dialog.findViewById(R.id.alert_button_positive).performClick();
		assertFalse(file.exists());
		// Confirming deletes the file and leaves three wallpapers.
		assertEquals(3, activity.wallpapers.size());
	}
}
