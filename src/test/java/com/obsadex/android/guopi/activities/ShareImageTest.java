/*
 * Builds a content provider that serves one generated green PNG, shares it twice into the launcher
 * through GuopiWallpaperActivity, and follows each forwarded intent into the running launcher. It
 * then checks four things: the wallpaper registry, the copies saved under guopi_wallpaper, each
 * dashboard's page widget, and the menu's Wallpapers list. Last, it applies one shared image from
 * the preview screen. Gallery reads the static picture field, so the test writes that file before
 * it registers the provider and sends any share.
 */
package com.obsadex.android.guopi.activities;

import static com.obsadex.android.guopi.themes.ThemeTests.mountStorage;
import static com.obsadex.android.guopi.themes.ThemeTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.menu.MenuActivity;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.themes.LocalThemes;
import com.obsadex.android.guopi.themes.wallpaper.base.LocalWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.page.WallpaperLocalPreviewActivity;
import com.obsadex.android.guopi.wallpaper.ProviderEntry;
import com.obsadex.android.guopi.wallpaper.ProviderRegistry;
import com.obsadex.guopi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Images shared into the launcher (GuopiWallpaperActivity) are added to its wallpapers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class ShareImageTest {

	@Rule
	public final Launcher launcher = new Launcher();

	/** The sharing app's side: a gallery that serves one green picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; the test assigns it
		 * before the first share is sent.
		 */
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Whatever the URI, the cursor has one orientation column holding 0, so any reader of
			// it sees an unrotated image.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.ORIENTATION });
			cursor.addRow(new Object[] { 0 });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) {
			try {
				// Every URI opens the same file, so images/7 and images/8 yield identical bytes
				// under two different sources.
				return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void sharedImagesAreAdded() throws Exception {
		mountStorage(LocalWallpaper.WALLPAPER_DIR);
		launcher.start();
		Gallery.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meadow.png");
		// A solid 40x60 green bitmap; PNG is lossless, so pixel (5, 5) of each saved copy must
		// decode back to exactly Color.GREEN.
		Bitmap green = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(Gallery.picture);
		green.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Registered only after the file exists, so the first openFile call finds it.
		Robolectric.setupContentProvider(Gallery.class, "gallery.example");

		// Two passes, i = 7 and 8, give two distinct content URIs for the same picture.
		for (int i = 7; i <= 8; i++) {
			Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
					.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://gallery.example/images/" + i));
			GuopiWallpaperActivity entry = Robolectric.buildActivity(GuopiWallpaperActivity.class, share).setup().get();
			// The entry activity finishes on its own; the intent it starts is handed to the
			// running launcher with deliver rather than launched separately.
			assertTrue(entry.isFinishing());
			launcher.deliver(shadowOf(entry).getNextStartedActivity());
		}

		// the list the edit panel shows: the built-in wallpapers, then both shared images
		ArrayList wallpapers = ProviderRegistry.peekInstance().getWallpapers();
		// Two built-in wallpapers plus the two shared ones; that is why the shared entries are
		// subList(2, 4).
		assertEquals(4, wallpapers.size());
		for (Object wallpaper : wallpapers.subList(2, 4)) {
			String source = ((ProviderEntry) wallpaper).source;
			File saved = new File(Environment.getExternalStorageDirectory(), "guopi_wallpaper/" + source.replace("local:", ""));
			assertEquals(Color.GREEN, BitmapFactory.decodeFile(saved.getPath()).getPixel(5, 5));
		}
		// the dashboards keep their wallpapers
		ArrayList pages = Model.getInstance(launcher.controller.get()).getPageSet().getPages();
		// Adding shared images must not change the dashboards' existing wallpapers.
		assertEquals("wallpaper1", ((Page) pages.get(0)).getWidget().name);
		assertEquals("wallpaper2", ((Page) pages.get(1)).getWidget().name);

		// menu, Wallpapers: the default, then both shared images
		shadowOf(launcher.controller.get()).getNextStartedActivity(); // the first run's guide screen
		launcher.press(200, 200, 900);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
				shadowOf(launcher.controller.get()).getNextStartedActivity()).setup().get();
		menu.findViewById(R.id.Button04).performClick();
		LocalThemes themes = Robolectric.buildActivity(LocalThemes.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ListView list = (ListView) themes.findViewById(R.id.list);
		// The rows fill in after setup, so it polls for three; the two cells read below are where
		// the shared images land in this layout.
		waitUntil("rows", () -> list.getChildCount() == 3);
		ArrayList<String> shown = new ArrayList<String>();
		for (View cell : new View[] { list.getChildAt(1).findViewById(R.id.item2), list.getChildAt(2).findViewById(R.id.item1) }) {
			shown.add("local:" + ((LocalWallpaper) cell.getTag()).getFileName());
		}
		Set<String> shared = new HashSet<String>();
		for (Object wallpaper : wallpapers.subList(2, 4)) {
			shared.add(((ProviderEntry) wallpaper).source);
		}
		// Compared as sets, so the order in which the two shared images are listed does not
		// matter.
		assertEquals(shared, new HashSet<String>(shown));

		// applying one gives this dashboard that image; Work keeps its wallpaper
		list.getChildAt(2).findViewById(R.id.item1).performClick();
		WallpaperLocalPreviewActivity preview = Robolectric.buildActivity(WallpaperLocalPreviewActivity.class,
				shadowOf(themes).getNextStartedActivityForResult().intent).setup().get();
		preview.findViewById(R.id.ok).performClick();
		waitUntil("applied", preview::isFinishing);
		// Gives the launcher time to load and apply the chosen image before its state is read.
		launcher.settle(1500);
		assertEquals(shown.get(1), RootView.dashboard.getWallpaper());
		// Page 0 is the dashboard shown, so it takes the image; page 1 must still hold wallpaper2.
		assertEquals(shown.get(1), ((Page) pages.get(0)).getWidget().name);
		assertEquals("wallpaper2", ((Page) pages.get(1)).getWidget().name);
	}
}
