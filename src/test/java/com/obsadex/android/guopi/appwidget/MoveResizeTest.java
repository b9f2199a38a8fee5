package com.obsadex.android.guopi.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.obsadex.android.grid.GridLayoutParams;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.model.Cell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Moving and resizing a widget in edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoveResizeTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private Home home;

	/** Press, hold past the drag delay, then move in steps to (x, y) and release. */
	private void drag(float x0, float y0, float x, float y, long holdAtEnd) {
		Dashboard dashboard = RootView.dashboard;
		home.touch(dashboard, MotionEvent.ACTION_DOWN, x0, y0);
		// Held 300 ms before moving, past the drag delay, so the moves drag instead of scroll.
		Home.idle(300);
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps; from x 100 to 300, each step moves 20 px.
			home.touch(dashboard, MotionEvent.ACTION_MOVE, x0 + (x - x0) * i / 10, y0 + (y - y0) * i / 10);
			Home.idle(20);
		}
		// A hold before the release; holding at a page edge gives the next page time to come.
		Home.idle(holdAtEnd);
		home.touch(dashboard, MotionEvent.ACTION_UP, x, y);
	}

	private static String at(WidgetLayout w) {
		GridLayoutParams g = w.getGridLayoutParams();
		Cell c = w.getWidgetInstance().getLayout();
		// Grid params first, then the cell saved in the widget instance, so any drift between view
		// and model shows in one string.
		return g.page + ":" + g.column + "," + g.row + " " + g.width + "x" + g.height
				+ " cell " + c.page + ":" + c.column + "," + c.row + " " + c.width + "x" + c.height;
	}

	@Test
	public void moveResizeAndTurnThePage() throws Exception {
		home = new Home(launcher);
		WidgetLayout a = home.place("com.example.notes");
		home.activity.onBackPressed();
		launcher.settle(200);
		WidgetLayout b = home.place("com.example.clock");
		home.activity.onBackPressed();
		launcher.settle(200);
		// long press on a widget: edit mode
		home.touch(RootView.dashboard, MotionEvent.ACTION_DOWN, 100, 100);
		// A press held 900 ms is a long press, which enters edit mode.
		Home.idle(900);
		home.touch(RootView.dashboard, MotionEvent.ACTION_UP, 100, 100);
		launcher.settle(800);

		DashboardDragLayout layout = RootView.dashboard.getWidgetLayoutConfigurationView();
		// move a onto b's cell: b is pushed to the nearest free cell and saved there, the drop
		// indicator shows a's new cell until the release
		drag(100, 100, 300, 100, 0);
		// Checked before any settling: b is pushed while the drag is still under way.
		assertEquals("0:1,1 1x1 cell 0:1,1 1x1", at(b));
		// The indicator sits on a's new cell, column 1 row 0, at (200, 0).
		assertEquals(200f, layout.dropIndicator.getX(), 0f);
		assertEquals(0f, layout.dropIndicator.getY(), 0f);
		assertTrue(layout.dropIndicator.getAlpha() > 0f);
		// Lets the drop animation finish; afterwards the indicator has faded out.
		launcher.settle(1500);
		assertEquals("0:1,0 1x1 cell 0:1,0 1x1", at(a));
		assertEquals(0f, layout.dropIndicator.getAlpha(), 0f);
		assertTrue(RootView.dashboard.getCurrentPage().getWidgets().contains(a));

		// b's corner grip pulled one row down: b is two rows high
		Rect r = RootView.dashboard.getCurrentPage().getWidgetBounds(b);
		// The grip is 5 px inside the bottom-right corner, pulled down by one widget height.
		drag(r.right - 5, r.bottom - 5, r.right - 5, r.bottom + r.height() - 5, 0);
		launcher.settle(1500);
		assertEquals("0:1,1 1x2 cell 0:1,1 1x2", at(b));
		// The view's height must follow its new two-row cell bounds, not just its params.
		assertEquals(RootView.dashboard.getCurrentPage().getCellBounds(b.getGridLayoutParams()).height(), b.getHeight());

		// a held at the right edge: the next page comes and a lands on it
		r = RootView.dashboard.getCurrentPage().getWidgetBounds(a);
		// 10 px from the right edge, held 1500 ms, long enough for the page to turn.
		drag(r.centerX(), r.centerY(), layout.getWidth() - 10, r.centerY(), 1500);
		launcher.settle(1500);
		assertEquals(1, RootView.dashboard.getCurrentPage().getId());
		assertEquals(1, a.getGridLayoutParams().page);
		assertEquals(1, a.getWidgetInstance().getLayout().page);
		assertTrue(RootView.dashboard.getCurrentPage().getWidgets().contains(a));
	}
}
