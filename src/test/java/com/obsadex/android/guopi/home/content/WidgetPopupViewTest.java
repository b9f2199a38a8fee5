/*
 * Drives the widget picker through the running launcher and checks one drawing detail of
 * IconCircleView. The first test registers a fake app widget provider with the AppWidgetManager
 * shadow before start, presses the gear, and finds entries in the picker's private groups by
 * reflection. It then taps the Clock cell and checks that clicking the drawer's child 4 advances
 * WidgetCatalogue's lastRefreshTime. The second test draws a ring twice against a shared Rect.
 */
package com.obsadex.android.guopi.home.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.Finger;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shelf's gear opens the widget picker in the drawer with the HTML/utility widgets of
 * the catalogue and the installed Android app widgets; a pick is placed on the dashboard
 * (RootView.placeWidget); a tap on the hint refreshes the widget catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class WidgetPopupViewTest {

	@Rule
	public final Launcher launcher = new Launcher();

	/**
	 * Does a linear search of the raw list of IconGroup, matching the group name first and then
	 * the item title; it returns null when nothing matches, which the assertNotNull calls report
	 * as a failure.
	 */
	private static IconItem find(ArrayList groups, String group, String title) {
		for (Object g : groups) {
			if (((IconGroup) g).name.equals(group)) {
				for (Object item : ((IconGroup) g).items) {
					if (title.equals(((IconItem) item).getTitle())) {
						return (IconItem) item;
					}
				}
			}
		}
		return null;
	}

	@Test
	public void picker() throws Exception {
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.camera", "com.example.camera.Widget");
		provider.label = "Camera widget";
		provider.minWidth = 100;
		provider.minHeight = 100;
		// Registered before the launcher starts, so the picker's Android group lists it under its
		// label.
		Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(provider);
		GuopiActivity activity = launcher.start();
		launcher.settle(2000);

		View gear = RootView.leftPanel.getChildAt(5);
		int[] at = Finger.at(activity.dashboardView, gear, new Rect(0, 0, gear.getWidth(), gear.getHeight()));
		launcher.press(at[0], at[1], 50);
		launcher.settle(500);
		assertEquals(ContentType.WIDGETS, RootView.appDrawer.getContentType());
		WidgetPopupView picker = UnderlayDrawer.widgetsGridView;
		// groups is a private field holding IconGroup objects and is read here as a raw list.
		ArrayList groups = (ArrayList) ReflectionHelpers.getField(picker, "groups");
		assertNotNull(find(groups, "GuopiWidget", "Make a Widget"));
		assertNotNull(find(groups, "Android", "Camera widget"));
		IconItem clock = find(groups, "GuopiWidget", "Clock");
		Rect cell = picker.getCellBounds(clock);
		Finger.tap(picker, cell.centerX(), cell.centerY());
		launcher.settle(1000);
		// A pick closes the drawer, and the launcher's description then lists the placed Clock
		// widget.
		assertEquals(ContentType.NONE, RootView.appDrawer.getContentType());
		assertTrue(Launcher.describe(), Launcher.describe().contains("widgets: [Clock]"));

		long refreshed = (Long) ReflectionHelpers.getField(WidgetCatalogue.instance, "lastRefreshTime");
		RootView.appDrawer.getChildAt(4).performClick();
		// lastRefreshTime must be strictly later after the click, so the click has to run a
		// refresh of the catalogue.
		assertTrue((Long) ReflectionHelpers.getField(WidgetCatalogue.instance, "lastRefreshTime") > refreshed);
		launcher.settle(3000);
	}

	@Test
	public void drawingTheRingLeavesTheIconRectInPlace() {
		// iconSize is static, so the old value is saved here and restored in finally, which keeps
		// other tests unaffected even when the assertion fails.
		int iconSize = WidgetPopupView.iconSize;
		WidgetPopupView.iconSize = 40;
		try {
			IconCircleView ring = new IconCircleView(null, RuntimeEnvironment.getApplication());
			Rect icon = new Rect(0, 0, 40, 40);
			ring.setIconRect(icon);
			Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
			// Both draws use the same Rect, so any change that draw made to the rect it was given
			// would show here and would compound on the second call.
			ring.draw(canvas);
			ring.draw(canvas);
			assertEquals(new Rect(0, 0, 40, 40), icon);
		} finally {
			WidgetPopupView.iconSize = iconSize;
		}
	}
}
