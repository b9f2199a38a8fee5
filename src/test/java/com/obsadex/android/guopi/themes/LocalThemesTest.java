/*
 * Checks the local themes screen opened with route 0: a title bar, then a list whose header row
 * holds the gallery and live wallpaper entries, followed by rows of two theme cells. The cells
 * hold the bundled default first, then the wallpaper folder's images newest first. A text file in
 * the folder gets no cell, and only the current theme wears the in-use badge. The helpers cell and
 * thumbnail reach a cell by row and column below the header and read its image. Rows and
 * thumbnails arrive asynchronously, so the test pumps the main looper through waitUntil before
 * asserting.
 */
package com.obsadex.android.guopi.themes;

import static com.obsadex.android.guopi.themes.ThemeTests.mountStorage;
import static com.obsadex.android.guopi.themes.ThemeTests.waitUntil;
import static com.obsadex.android.guopi.themes.ThemeTests.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsadex.android.guopi.themes.wallpaper.base.DefaultTheme;
import com.obsadex.android.guopi.themes.wallpaper.base.LocalWallpaper;
import com.obsadex.android.guopi.themes.wallpaper.base.Theme;
import com.obsadex.guopi.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Legacy graphics keeps the bitmap shadows whose getCreatedFromResId and getCreatedFromPath tell
 * where a decoded bitmap came from, which every thumbnail assertion reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LocalThemesTest {

	/**
	 * Row is zero-based among theme rows, and any column other than 0 maps to item2. For example,
	 * cell(list, 1, 0) is item1 of list child 2. Only laid-out rows are ListView children, so
	 * callers first wait until all rows are on screen.
	 */
	static View cell(ListView list, int row, int column) {
		// Child 0 is the header with the gallery and live wallpaper entries.
		return list.getChildAt(1 + row).findViewById(column == 0 ? R.id.item1 : R.id.item2);
	}

	/** The bitmap a cell shows, or null while it shows nothing or the placeholder. */
	static Bitmap thumbnail(ListView list, int row, int column) {
		Drawable d = ((ImageView) cell(list, row, column).findViewById(R.id.image)).getDrawable();
		// A cell with no drawable, or with a drawable that is not a BitmapDrawable, yields null
		// here.
		Bitmap bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		// Filtering out the placeholder by its resource id lets waitUntil keep waiting until the
		// loader replaces it with the real image.
		return bitmap == null || shadowOf(bitmap).getCreatedFromResId() == R.drawable.picture_placeholder ? null : bitmap;
	}

	@Test
	public void showsLocalWallpapersAndTheDefaultInTwoColumnsWithTheInUseBadge() throws Exception {
		// Each run starts from an emptied folder, so files left by another test add no cells.
		File dir = mountStorage(LocalWallpaper.WALLPAPER_DIR);
		// The modification times decide the order: sand's 1300000000000 ms is later than sea's
		// 1000000000000 ms, so sand should follow the default and sea should come last.
		writeImage(new File(dir, "sea.png"), Color.BLUE, 1000000000000L);
		writeImage(new File(dir, "sand.jpg"), Color.YELLOW, 1300000000000L);
		// Three themes in two columns make 2 rows, plus the header, which is the count of 3
		// awaited below; a cell for this file would raise it to 4 rows.
		new File(dir, "notes.txt").createNewFile();
		// The name is built the same way as the titles asserted below ("downloaded-sea"), so the
		// badge should appear only on cell (1, 0).
		Theme.setCurrentName(LocalWallpaper.toDownloadName("sea"), RuntimeEnvironment.getApplication());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalThemes.class).putExtra("ROUTE", 0);
		ActivityController<LocalThemes> controller = Robolectric.buildActivity(LocalThemes.class, intent).setup();
		LocalThemes activity = controller.get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
		assertEquals("Local", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("Online", ((TextView) activity.findViewById(R.id.title_btn)).getText().toString());
		assertEquals(View.GONE, activity.indicator.getVisibility());

		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Requiring both counts to equal 3 ensures the adapter has all rows and that every row is
		// laid out, which cell needs.
		waitUntil("rows", () -> list.getCount() == 3 && list.getChildCount() == 3);
		View header = list.getChildAt(0);
		assertEquals("Gallery", ((TextView) header.findViewById(R.id.txt1)).getText().toString());
		assertEquals("Live wallpapers", ((TextView) header.findViewById(R.id.txt2)).getText().toString());

		// The bundled default comes first, then the newest file.
		assertTrue(cell(list, 0, 0).getTag() instanceof DefaultTheme);
		assertEquals("downloaded-sand", ((Theme) cell(list, 0, 1).getTag()).getTitle());
		assertEquals("downloaded-sea", ((Theme) cell(list, 1, 0).getTag()).getTitle());
		// The last row has one theme, so its second cell is hidden but keeps its place in the
		// layout.
		assertEquals(View.INVISIBLE, cell(list, 1, 1).getVisibility());
		assertEquals(View.GONE, cell(list, 0, 0).findViewById(R.id.in_using).getVisibility());
		assertEquals(View.GONE, cell(list, 0, 1).findViewById(R.id.in_using).getVisibility());
		assertEquals(View.VISIBLE, cell(list, 1, 0).findViewById(R.id.in_using).getVisibility());

		// Thumbnails come from the loader thread: the bundled image and the two files.
		waitUntil("thumbnails", () -> thumbnail(list, 0, 1) != null && thumbnail(list, 1, 0) != null);
		// Each thumbnail must be decoded from its own file: the sand cell from sand.jpg and the
		// sea cell from sea.png, not merely some image.
		assertEquals(new File(dir, "sand.jpg").getPath(), shadowOf(thumbnail(list, 0, 1)).getCreatedFromPath());
		assertEquals(new File(dir, "sea.png").getPath(), shadowOf(thumbnail(list, 1, 0)).getCreatedFromPath());
		// The default cell's image comes from a drawable resource rather than a file.
		assertEquals(R.drawable.default_workspace_bg, shadowOf(thumbnail(list, 0, 0)).getCreatedFromResId());
		controller.pause().stop().destroy();
	}
}
