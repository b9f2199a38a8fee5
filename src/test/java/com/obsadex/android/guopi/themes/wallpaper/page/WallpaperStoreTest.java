/*
 * Tests the online wallpaper store screens against a local StubServer that serves
 * stubs/data/store, with the wallpaper manager replaced by WallpaperManagerShadow. setUp points
 * the static OnlineUrlBuilder.storeUrl at the server before any activity is built. Every test then
 * waits for asynchronous loading with waitUntil polls rather than fixed delays. The tests follow
 * the store from the local themes screen to its album list and paging, the failure and retry
 * paths, an album's own page, and the full preview that downloads, keeps and sets one wallpaper.
 * All four end the store activity through pause, stop and destroy.
 */
package com.obsadex.android.guopi.themes.wallpaper.page;

import static com.obsadex.android.guopi.themes.ThemeTests.mountStorage;
import static com.obsadex.android.guopi.themes.ThemeTests.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.LocalThemes;
import com.obsadex.android.guopi.themes.ThemesStore;
import com.obsadex.android.guopi.themes.WallpaperManagerShadow;
import com.obsadex.android.guopi.themes.wallpaper.base.LocalWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineTheme;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineUrlBuilder;
import com.obsadex.android.guopi.themes.wallpaper.base.StorePaths;
import com.obsadex.android.guopi.themes.wallpaper.base.Theme;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeGroup;
import com.obsadex.guopi.R;
import com.obsadex.stubs.StubServer;
import com.obsadex.stubs.WallpaperStoreHandler;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * LEGACY graphics keep the source of each decoded bitmap, which the getCreatedFromResId and
 * getCreatedFromPath checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = WallpaperManagerShadow.class)
public class WallpaperStoreTest {

	/**
	 * A new server serves each test; it is started in setUp and stopped in tearDown, and the
	 * failure test also stops it early.
	 */
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		mountStorage(LocalWallpaper.WALLPAPER_DIR);
		// The shadow's bitmap is static and outlives a test, so it is cleared here; the preview
		// test waits for it to become non-null.
		WallpaperManagerShadow.bitmap = null;
		server = new StubServer(new File("stubs/data/store"));
		server.handle("/wallpapers/", new WallpaperStoreHandler(server.root()));
		// storeUrl is static; the failure test overwrites it, and this line resets it before each
		// test.
		OnlineUrlBuilder.storeUrl = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Looks only at rows currently laid out as children of the list, not at adapter items off
	 * screen, and returns null when no visible row has that album name.
	 */
	static View row(ListView list, String albumName) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.album_name);
			if (name != null && albumName.equals(name.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The thumbnail bitmaps of a row, or null while any cell still shows the placeholder. */
	static boolean thumbnailsShown(View row) {
		// The result is true only when the row has at least one cell and every cell shows a bitmap
		// not decoded from the placeholder resource; a missing bitmap or an empty body gives
		// false.
		ViewGroup body = (ViewGroup) row.findViewById(R.id.body_view);
		for (int i = 0; i < body.getChildCount(); i++) {
			Drawable d = ((ImageView) body.getChildAt(i)).getDrawable();
			Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			if (b == null || shadowOf(b).getCreatedFromResId() == R.drawable.picture_placeholder) {
				return false;
			}
		}
		return body.getChildCount() > 0;
	}

	@Test
	public void storeListsAlbumsWithTheirThumbnailsAndLoadsTheNextPageOnScroll() throws Exception {
		LocalThemes themes = Robolectric.buildActivity(LocalThemes.class).setup().get();
		themes.findViewById(R.id.title_btn).performClick();
		// The title button of the local themes screen starts the store with route 1.
		Intent toStore = shadowOf(themes).getNextStartedActivity();
		assertEquals(ThemesStore.class.getName(), toStore.getComponent().getClassName());
		assertEquals(1, toStore.getIntExtra("ROUTE", -1));
		// The store has one tab, so a device's TabHost ignores route 1; Robolectric's TabHost shadow
		// would switch to the missing tab, so the store is started here without the route.
		toStore.removeExtra("ROUTE");
		ThemesStore store = Robolectric.buildActivity(ThemesStore.class, toStore).setup().get();
		// The wallpaper tab is selected: its label is the title.
		assertEquals("Wallpaper", ((TextView) store.findViewById(R.id.title)).getText().toString());
		TextView local = (TextView) store.findViewById(R.id.title_btn);
		assertEquals("Local", local.getText().toString());
		// The store's Local button leads back to the local themes screen.
		local.performClick();
		assertEquals(LocalThemes.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

		ActivityController<WallpaperStoreActivity> controller = Robolectric.buildActivity(WallpaperStoreActivity.class).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.list);
		// Both the adapter count and the laid-out children must reach 2, so that row() can find
		// both albums.
		waitUntil("first page", () -> list.getCount() == 2 && list.getChildCount() == 2);
		View ocean = row(list, "Ocean");
		assertEquals(list.getChildAt(0), ocean);
		assertEquals(Color.parseColor("#1E88E5"), ((TextView) ocean.findViewById(R.id.album_name)).getCurrentTextColor());
		assertEquals("Blues of the open sea.", ((TextView) ocean.findViewById(R.id.album_desc)).getText().toString());
		// The first row shows a fixed heading in place of a date, while the second row shows its
		// album's formatted date.
		assertEquals("Latest collections", ((TextView) ocean.findViewById(R.id.publish_time)).getText().toString());
		assertEquals(2, ((ViewGroup) ocean.findViewById(R.id.body_view)).getChildCount());
		View autumn = row(list, "Autumn Leaves");
		assertEquals(Color.parseColor("#D2691E"), ((TextView) autumn.findViewById(R.id.album_name)).getCurrentTextColor());
		assertEquals(((ThemeGroup) autumn.getTag()).getFormattedDate(app),
				((TextView) autumn.findViewById(R.id.publish_time)).getText().toString());
		waitUntil("thumbnails", () -> thumbnailsShown(row(list, "Ocean")) && thumbnailsShown(row(list, "Autumn Leaves")));
		// Two rows of two thumbnails give at least 4 cached cover files.
		assertTrue(new File(StorePaths.coverDir).list().length >= 4);

		// The last row is on the screen, so a scroll asks for the next page.
		list.smoothScrollBy(100, 100);
		waitUntil("second page", () -> list.getCount() == 3);
		// The second page adds one album, which sits at adapter position 2 after the first page's
		// two.
		assertEquals("Meadow", ((ThemeGroup) list.getAdapter().getItem(2)).name);
		controller.pause().stop().destroy();
	}

	@Test
	public void aFailedFirstPageOffersARetryAndALaterFailureOnlyAToast() throws Exception {
		// The store address cannot be reached, so the first page fails.
		OnlineUrlBuilder.storeUrl = "http://127.0.0.1:1";
		ActivityController<WallpaperStoreActivity> controller = Robolectric.buildActivity(WallpaperStoreActivity.class).setup();
		final WallpaperStoreActivity activity = controller.get();
		waitUntil("retry view", () -> activity.findViewById(R.id.online_reloading).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.online_loading_view).getVisibility());
		// When the first page fails, the loading container stays visible with its spinner gone and
		// the retry view shown.
		assertEquals(View.GONE, activity.findViewById(R.id.online_loading).getVisibility());

		OnlineUrlBuilder.storeUrl = server.url();
		// With the server address restored, retry loads the first page and hides the loading
		// container.
		activity.findViewById(R.id.online_reloading_button).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitUntil("first page", () -> list.getCount() == 2);
		assertEquals(View.GONE, activity.findViewById(R.id.online_loading_view).getVisibility());

		// A failure on a later page only shows a toast: the two albums stay and the loading
		// container stays hidden.
		server.stop();
		list.smoothScrollBy(100, 100);
		waitUntil("toast", () -> "Network error. Please try again.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, list.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.online_loading_view).getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void anAlbumRowOpensTheAlbumWithItsWallpapers() throws Exception {
		ActivityController<WallpaperStoreActivity> controller = Robolectric.buildActivity(WallpaperStoreActivity.class).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.list);
		waitUntil("first page", () -> list.getChildCount() == 2);
		row(list, "Autumn Leaves").performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WallpaperAlbumOnlinePreviewActivity.class.getName(), intent.getComponent().getClassName());
		// The album is opened by its id and its colour, which is passed as an int extra.
		assertEquals("autumn", intent.getStringExtra("EXTRA_KEY_ID"));
		int color = Color.parseColor("#D2691E");
		assertEquals(color, intent.getIntExtra("EXTRA_SKIN_COLOR", 0));

		ActivityController<WallpaperAlbumOnlinePreviewActivity> album =
				Robolectric.buildActivity(WallpaperAlbumOnlinePreviewActivity.class, intent).setup();
		View titleBar = album.get().findViewById(R.id.title_bar);
		assertEquals(View.VISIBLE, titleBar.getVisibility());
		// The album page paints its title bar with the passed colour.
		assertEquals(color, ((ColorDrawable) titleBar.getBackground()).getColor());
		final ListView albumList = (ListView) album.get().findViewById(R.id.list);
		waitUntil("album", () -> albumList.getCount() == 1 && albumList.getChildCount() == 1);
		View row = albumList.getChildAt(0);
		assertEquals("Autumn Leaves", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
		// The album page hides the publish time that the store list shows.
		assertEquals(View.GONE, row.findViewById(R.id.publish_time).getVisibility());
		waitUntil("thumbnails", () -> thumbnailsShown(albumList.getChildAt(0)));
		assertEquals(2, ((ViewGroup) row.findViewById(R.id.body_view)).getChildCount());
		album.pause().stop().destroy();
		controller.pause().stop().destroy();
	}

	@Test
	public void aThumbnailOpensThePreviewWhichDownloadsAndSetsTheWallpaper() throws Exception {
		ActivityController<WallpaperStoreActivity> controller = Robolectric.buildActivity(WallpaperStoreActivity.class).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.list);
		waitUntil("first page", () -> list.getChildCount() == 2);
		((ViewGroup) row(list, "Autumn Leaves").findViewById(R.id.body_view)).getChildAt(0).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(WallpaperOnlinePreviewActivity.class.getName(), intent.getComponent().getClassName());
		// REQUEST_TYPE is passed as the string "4", and the id is that of the tapped thumbnail's
		// wallpaper.
		assertEquals("4", intent.getStringExtra("REQUEST_TYPE"));
		assertEquals("autumn-maple", intent.getStringExtra("EXTRA_KEY_ID"));

		final WallpaperOnlinePreviewActivity preview =
				Robolectric.buildActivity(WallpaperOnlinePreviewActivity.class, intent).setup().get();
		// page 1 holds the two newest albums: ocean (reef, wave), then autumn (maple, oak)
		assertEquals(4, preview.wallpapers.size());
		// Maple is at index 2 of the first page's list: reef is 0, wave 1, maple 2 and oak 3.
		assertEquals(2, preview.gallery.getCurrentPage());
		final TextView ok = (TextView) preview.findViewById(R.id.ok);
		// OK is enabled once the full image is loaded and shown; waitUntil polls for both
		// conditions.
		waitUntil("full image", () -> ok.isEnabled() && preview.mainImage.getDrawable() != null);
		OnlineTheme maple = (OnlineTheme) preview.wallpapers.get(2);
		// The full image was downloaded to the wallpaper's cache path.
		assertTrue(new File(maple.getCachePath()).isFile());
		// The pages beside it show the wallpapers' thumbnails (covers).
		waitUntil("thumbnail beside", () -> preview.leftImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) preview.leftImage.getDrawable()).getBitmap() != null);
		assertTrue(shadowOf(((BitmapDrawable) preview.leftImage.getDrawable()).getBitmap()).getCreatedFromPath()
				.startsWith(StorePaths.previewDir));

		ok.performClick();
		waitUntil("set", () -> WallpaperManagerShadow.bitmap != null);
		// The wallpaper that was set is decoded from that cached file.
		assertEquals(maple.getCachePath(), shadowOf(WallpaperManagerShadow.bitmap).getCreatedFromPath());
		File kept = new File(LocalWallpaper.WALLPAPER_DIR, "maple.jpg");
		// The kept copy is named maple.jpg yet holds exactly the served maple.png bytes, so it is
		// copied, not re-encoded.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/store/autumn/maple.png").toPath()),
				Files.readAllBytes(kept.toPath()));
		String path = null;
		// Scans every broadcast and keeps the path from the last wallpaper-changed one.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.obsadex.guopi.ACTION_WALLPAPER_CHANGED".equals(i.getAction())) {
				path = i.getStringExtra("com.obsadex.guopi.EXTRA_WALLPAPER_PATH");
			}
		}
		// The path names the kept file with a local: prefix.
		assertEquals("local:maple.jpg", path);
		waitUntil("toast", () -> "The wallpaper has been set.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// With its kept copy as the current wallpaper, the wallpaper counts as selected.
		Theme.setCurrentName(LocalWallpaper.toDownloadName("maple"), app);
		assertTrue(maple.isSelected());
		Theme.setCurrentName(null, app);

		// Swiping past the last wallpaper pages in the next page of albums.
		preview.gallery.setSelection(3);
		// setSelection(3) selects the last of the 4 wallpapers. Page 2's two wallpapers bring the
		// list to 6, starting at index 4 with meadow-clover.
		waitUntil("page 2", () -> preview.wallpapers.size() == 6);
		assertEquals("meadow-clover", ((OnlineTheme) preview.wallpapers.get(4)).id);
		controller.pause().stop().destroy();
	}
}
