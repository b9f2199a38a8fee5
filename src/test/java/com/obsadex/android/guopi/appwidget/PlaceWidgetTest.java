/*
 * Fills the first dashboard page cell by cell through the widgets tab, alternating two catalogue
 * widgets. Each placement must land in the next free cell in row order, one column wide,
 * registered with the dashboard's model and saved at the same cell. Once every cell is taken, one
 * more placement must add nothing and bring up the "dashboard full" dialog.
 */
package com.obsadex.android.guopi.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.obsadex.android.grid.GridLayoutParams;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.guopi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Placing a chosen widget, and the "dashboard full" dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceWidgetTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void chosenWidgetsFillThePageThenTheDashboardIsFull() throws Exception {
		Home home = new Home(launcher);
		int columns = RootView.dashboard.getCurrentPage().getColumns();
		int rows = RootView.dashboard.getCurrentPage().getRows();
		// One pass per cell: even passes place notes, odd passes place clock.
		for (int i = 0; i < columns * rows; i++) {
			WidgetLayout widget = home.place(i % 2 == 0 ? "com.example.notes" : "com.example.clock");
			assertNotNull("widget " + i, widget);
			// the first free cell, row by row, one cell high on a page of fewer than four rows
			GridLayoutParams place = widget.getGridLayoutParams();
			// Row-major order: with 2 columns, pass 3 gives column 1, row 1.
			assertEquals(i % columns, place.column);
			assertEquals(i / columns, place.row);
			assertEquals(1, place.width);
			// The height is rows / 2 but at least 1: 3 rows give 1, and 1 row gives 0, raised to
			// 1; only one-cell heights let columns × rows widgets fit on the page.
			assertEquals(Math.max(1, rows / 2), place.height);
			assertEquals(0, place.page);
			// registered with the dashboard's model, its cell saved where it was placed
			assertTrue(RootView.dashboard.getDashboard().getListeners().contains(widget.getWidgetInstance()));
			assertEquals(place.column, widget.getWidgetInstance().getLayout().column);
			assertEquals(place.row, widget.getWidgetInstance().getLayout().row);
			// Back returns from the widgets tab to the dashboard before the next placement.
			home.activity.onBackPressed();
			launcher.settle(200);
		}
		assertTrue(RootView.dashboard.getCurrentPage().isGridFull());
		// With no free cell, place finds no new widget on the page and returns null.
		assertNull(home.place("com.example.notes"));
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(full);
		assertEquals(home.activity.getString(R.string.dashboard_full_title),
				ReflectionHelpers.callInstanceMethod(org.robolectric.Shadows.shadowOf(full), "getTitle").toString());
		// The refused placement left the page at exactly one widget per cell.
		assertEquals(columns * rows, RootView.dashboard.getCurrentPage().getWidgets().size());
	}
}
