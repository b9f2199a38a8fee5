/*
 * Drags the mail app's icon out of the all-apps drawer and drops it on cell (1, 1) of the
 * dashboard's current page. It then checks that a one-by-one app-launcher widget now sits under
 * the drop point and holds exactly that app. Both the drawer cell and the page cell are turned
 * into points in the dashboard view's coordinates, because every event of the drag is sent to that
 * view.
 */
package com.obsadex.android.guopi.dashboard;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.Finger;
import com.obsadex.android.guopi.home.content.IconGrid;
import com.obsadex.android.guopi.widgets.utility.AppLauncherWidget;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page: an app dragged out of the drawer and dropped on the middle of an empty cell of
 * the dashboard page becomes a new 1x1 app-launcher widget there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class DashboardLayoutTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void appDroppedOnEmptyCell() throws Exception {
		GuopiActivity activity = launcher.start();
		View root = activity.dashboardView;
		launcher.press(200, 600, 50);
		launcher.settle(500);
		IconGrid grid = RootView.appDrawer.getAppsGridView();
		ShortcutItem mail = LaunchableAppCatalogue.peekInstance().getEntryByClass("com.example.mail.Main");
		// Finger.at adds the offset between the grid's and the root's window positions to the
		// cell's centre, so from and to share the frame the events are dispatched in.
		int[] from = Finger.at(root, grid, grid.getCellBounds(mail));
		DashboardLayout page = RootView.dashboard.getCurrentPage();
		int[] to = Finger.at(root, page, page.cellRect(new Point(1, 1)));
		new Finger(root).press(from[0], from[1]).moveTo(to[0], to[1], 600).lift();
		launcher.settle(1000);

		WidgetLayout widget = page.getWidgetAt(to[0], to[1]);
		assertEquals(AppLauncherWidget.appLauncherId, widget.getWidgetInstance().getPackageName());
		assertEquals(1, widget.getGridLayoutParams().width);
		assertEquals(1, widget.getGridLayoutParams().height);
		// Equality with a one-element list means the widget's private apps list holds the mail
		// entry and nothing else.
		assertEquals(Arrays.asList(mail), ReflectionHelpers.getField(widget, "apps"));
	}
}
