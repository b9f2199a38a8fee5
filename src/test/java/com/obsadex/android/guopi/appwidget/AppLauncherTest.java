package com.obsadex.android.guopi.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.ads.ShelfLayout;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.RootMode;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.drag.Finger;
import com.obsadex.android.guopi.home.content.IconGrid;
import com.obsadex.android.guopi.home.content.IconItem;

import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The app-launcher widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncherTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private Home home;

	/**
	 * The apps drawer opened with the shelf's button; the app held there until its drag starts,
	 * carried to (x, y), rested there and let go.
	 */
	private void dragApp(ShortcutItem app, float x, float y) throws Exception {
		View root = home.activity.dashboardView;
		// mainPanel is private, so it is read by reflection; the tap goes to the centre of its
		// gesture button.
		View button = ((ShelfLayout) ReflectionHelpers.getField(root, "mainPanel")).getGestureButton();
		Point b = Home.offset(button, root);
		home.tap(root, b.x + button.getWidth() / 2, b.y + button.getHeight() / 2);
		launcher.settle(800);
		// The drag only starts from the drawer, so the root must be in APPS mode first.
		assertEquals(RootMode.APPS, ReflectionHelpers.getField(root, "mode"));
		IconGrid drawer = RootView.appDrawer.getAppsGridView();
		int[] from = Finger.at(root, drawer, drawer.getCellBounds(app));
		new Finger(root).press(from[0], from[1]).moveTo(x, y, 600).lift();
		launcher.settle(800);
	}

	/** Where an icon of the widget's grid is, in the launcher's coordinates. */
	private Point icon(AppLauncherWidget widget, IconItem item) {
		Point at = Home.offset(widget.listView, home.activity.dashboardView);
		Rect r = widget.listView.getIconBounds(item);
		return new Point(at.x + r.centerX(), at.y + r.centerY());
	}

	private String saved(AppLauncherWidget widget) {
		// The widget's list is stored as JSON under "apps"; trimmed before comparing.
		return widget.getWidgetInstance().readLocalData(home.activity, "apps").trim();
	}

	@Test
	public void appsFoldersLaunchRename() throws Exception {
		home = new Home(launcher);
		// Relies on the catalogue's order: mail, camera, chat, mms at indices 0 to 3.
		List apps = LaunchableAppCatalogue.peekInstance().getApps();
		ShortcutItem mail = (ShortcutItem) apps.get(0);
		ShortcutItem camera = (ShortcutItem) apps.get(1);
		ShortcutItem chat = (ShortcutItem) apps.get(2);
		ShortcutItem mms = (ShortcutItem) apps.get(3);

		// an app dropped on an empty cell makes a launcher widget holding it (DashboardLayoutTest)
		dragApp(mail, 300, 273);
		AppLauncherWidget widget = (AppLauncherWidget) RootView.dashboard.getCurrentPage().getWidgets().get(0);
		// apps dropped on the widget away from its icons join the list at the end
		Point at = Home.offset(widget.listView, home.activity.dashboardView);
		// 10 px inside the list's bottom-right corner, away from any icon, so the app is appended.
		dragApp(camera, at.x + widget.listView.getWidth() - 10, at.y + widget.listView.getHeight() - 10);
		dragApp(chat, at.x + widget.listView.getWidth() - 10, at.y + widget.listView.getHeight() - 10);
		assertEquals("[" + mail.toJson() + "," + camera.toJson() + "," + chat.toJson() + "]", saved(widget));
		// an app dropped on another: a folder of the two takes that one's place
		Point p = icon(widget, camera);
		dragApp(mms, p.x, p.y);
		JSONArray list = new JSONArray(saved(widget));
		// Still three entries: the folder replaced camera rather than being added.
		assertEquals(3, list.length());
		assertEquals("folder", list.getJSONObject(1).getString("type"));
		assertEquals("[" + camera.toJson() + "," + mms.toJson() + "]", list.getJSONObject(1).getJSONArray("contents").toString());
		assertEquals(chat.toJson().toString(), list.getJSONObject(2).toString());

		// a tap on the app launches it
		while (Shadows.shadowOf(home.activity).getNextStartedActivity() != null) {
		}
		Point c = icon(widget, chat);
		home.tap(home.activity.dashboardView, c.x, c.y);
		launcher.settle(300);
		Intent launched = Shadows.shadowOf(home.activity).getNextStartedActivity();
		assertEquals(chat.getIntent().getComponent(), launched.getComponent());

		// reorder: the app's icon held, carried over the first one to its left and let go
		c = icon(widget, chat);
		Point f = icon(widget, mail);
		home.touch(home.activity.dashboardView, MotionEvent.ACTION_DOWN, c.x, c.y);
		// Held 1200 ms so the icon's drag starts before moving.
		Home.idle(1200);
		for (int i = 1; i <= 8; i++) {
			// Steps 1 to 5 go straight from chat to mail (step 5 lands on mail); steps 6 to 8 go
			// left at mail's height to 2 px inside the list (step 8 is at.x + 2). Integer division
			// rounds each point.
			Point to = i <= 5 ? new Point(c.x + (f.x - c.x) * i / 5, c.y + (f.y - c.y) * i / 5) : new Point(f.x + (at.x + 2 - f.x) * (i - 5) / 3, f.y);
			home.touch(home.activity.dashboardView, MotionEvent.ACTION_MOVE, to.x, to.y);
			Home.idle(30);
		}
		// Rests before the lift so the drop takes effect at the left edge.
		Home.idle(600);
		home.touch(home.activity.dashboardView, MotionEvent.ACTION_UP, at.x + 2, f.y);
		launcher.settle(800);
		list = new JSONArray(saved(widget));
		// Chat now comes first, and mail and the folder each move one place right.
		assertEquals(chat.toJson().toString(), list.getJSONObject(0).toString());
		assertEquals(mail.toJson().toString(), list.getJSONObject(1).toString());
		assertEquals("folder", list.getJSONObject(2).getString("type"));

		// rename from its menu (the widget has no title bar: edit mode shows where it is)
		Point w = Home.offset(widget, home.activity.dashboardView);
		// A 900 ms press near the widget's bottom-right corner puts the root in edit mode.
		home.touch(RootView.dashboard, MotionEvent.ACTION_DOWN, w.x + widget.getWidth() - 5, w.y + widget.getHeight() - 5);
		Home.idle(900);
		home.touch(RootView.dashboard, MotionEvent.ACTION_UP, w.x + widget.getWidth() - 5, w.y + widget.getHeight() - 5);
		launcher.settle(800);
		assertEquals(RootMode.EDITING, ReflectionHelpers.getField(home.activity.dashboardView, "mode"));
		// choose is expected to return first the same entry it was asked for.
		assertEquals("重命名", home.choose(widget, "重命名").get(0));
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) Shadows.shadowOf(rename).getView();
		name.setText("Work");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		launcher.settle(200);
		assertEquals("Work", widget.getTitle());
		// The widget keeps its title in its instance's url as well.
		assertEquals("Work", widget.getWidgetInstance().url);
	}
}
