package com.obsadex.android.guopi.themes.wallpaper.page;

import static com.obsadex.android.guopi.themes.ThemeTests.mountStorage;
import static com.obsadex.android.guopi.themes.ThemeTests.waitUntil;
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
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.LocalThemes;
import com.obsadex.android.guopi.themes.ThemesStore;
import com.obsadex.android.guopi.themes.base.ui.TabItemView;
import com.obsadex.android.guopi.themes.wallpaper.base.LocalWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineUrlBuilder;
import com.obsadex.android.guopi.themes.wallpaper.base.StorePaths;
import com.obsadex.android.guopi.themes.wallpaper.base.ThemeGroup;
import com.obsadex.guopi.R;
import com.obsadex.stubs.StubServer;
import com.obsadex.stubs.WallpaperStoreHandler;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WallpaperStoreTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		mountStorage(LocalWallpaper.WALLPAPER_DIR);
		server = new StubServer(new File("stubs/data/store"));
		server.handle("/wallpapers/", new WallpaperStoreHandler(server.root()));
		OnlineUrlBuilder.storeUrl = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
	}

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
		LocalThemes local = Robolectric.buildActivity(LocalThemes.class).setup().get();
		local.findViewById(R.id.title_btn).performClick();
		Intent toStore = shadowOf(local).getNextStartedActivity();
		assertEquals(ThemesStore.class.getName(), toStore.getComponent().getClassName());
		ThemesStore store = Robolectric.buildActivity(ThemesStore.class, toStore).setup().get();
		assertEquals("Wallpaper", ((TextView) store.findViewById(R.id.title)).getText().toString());
		assertEquals("Local", ((TextView) store.findViewById(R.id.title_btn)).getText().toString());
		TabHost tabs = store.getTabHost();
		assertEquals(1, tabs.getTabWidget().getTabCount());
		assertEquals("Wallpaper", ((TabItemView) tabs.getTabWidget().getChildTabViewAt(0)).getText().toString());

		ActivityController<WallpaperStoreActivity> controller = Robolectric.buildActivity(WallpaperStoreActivity.class).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.list);
		waitUntil("first page", () -> list.getCount() == 2 && list.getChildCount() == 2);
		View ocean = row(list, "Ocean");
		assertEquals(list.getChildAt(0), ocean);
		assertEquals(Color.parseColor("#1E88E5"), ((TextView) ocean.findViewById(R.id.album_name)).getCurrentTextColor());
		assertEquals("Blues of the open sea.", ((TextView) ocean.findViewById(R.id.album_desc)).getText().toString());
		assertEquals("Latest collections", ((TextView) ocean.findViewById(R.id.publish_time)).getText().toString());
		assertEquals(2, ((ViewGroup) ocean.findViewById(R.id.body_view)).getChildCount());
		View autumn = row(list, "Autumn Leaves");
		assertEquals(Color.parseColor("#D2691E"), ((TextView) autumn.findViewById(R.id.album_name)).getCurrentTextColor());
		assertEquals(((ThemeGroup) autumn.getTag()).getFormattedDate(app),
				((TextView) autumn.findViewById(R.id.publish_time)).getText().toString());
		waitUntil("thumbnails", () -> thumbnailsShown(row(list, "Ocean")) && thumbnailsShown(row(list, "Autumn Leaves")));
		assertTrue(new File(StorePaths.coverDir).list().length >= 4);

		// Both rows fit on the screen, so any scroll asks for the next page.
		list.smoothScrollBy(50, 10);
		waitUntil("second page", () -> list.getCount() == 3 && row(list, "Meadow") != null);
		controller.pause().stop().destroy();
	}
}
