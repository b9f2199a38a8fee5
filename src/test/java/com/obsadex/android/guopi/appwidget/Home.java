package com.obsadex.android.guopi.appwidget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.htmlwidget.HtmlWidgetWebView;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test side: the launcher started from its home-screen entry, with the steps a user takes to put
 * widgets on the dashboard and touch them.
 */
public class Home {

	public final Launcher launcher;
	public final GuopiActivity activity;
	/**
	 * Shared by every event of one gesture, so moves and the release carry the time of the last
	 * ACTION_DOWN.
	 */
	private long downTime;

	/** Starts the launcher (a test's @Rule Launcher) and waits for its home screen. */
	public Home(Launcher launcher) throws Exception {
		this.launcher = launcher;
		activity = launcher.start();
	}

	/** The dashboard menu's "add widget": the launcher gets SEND with "WidgetSetting" and opens the widgets tab. */
	public void openWidgets() throws Exception {
		// Delivered as a new intent to the running activity, as when the menu item relaunches the
		// launcher.
		launcher.controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra("WidgetSetting", true));
		launcher.settle(300);
	}

	/** Opens the widgets tab and picks the catalogue's widget with this guid, as a tap on its tile does. */
	public WidgetLayout place(String guid) throws Exception {
		WidgetCatalogue2 info = null;
		// There is no break, so the last entry with this guid wins; with no match, null is passed
		// on.
		for (Object entry : WidgetCatalogue.instance.getWidgetList()) {
			if (guid.equals(((WidgetCatalogue2) entry).getGuid())) {
				info = (WidgetCatalogue2) entry;
			}
		}
		return place(info);
	}

	/** Opens the widgets tab and picks this catalogue entry, as a tap on its tile does. */
	public WidgetLayout place(WidgetCatalogue2 info) throws Exception {
		openWidgets();
		// A copy, so the difference taken below compares against the widgets as they were before
		// the pick.
		ArrayList before = new ArrayList(RootView.dashboard.getCurrentPage().getWidgets());
		// The drawer's handler is called by name through reflection, so renaming it fails at run
		// time, not at compile time.
		ReflectionHelpers.callInstanceMethod(RootView.appDrawer, "onWidgetItemChanged",
				ReflectionHelpers.ClassParameter.from(WidgetCatalogue2.class, info));
		launcher.settle(500);
		ArrayList after = new ArrayList(RootView.dashboard.getCurrentPage().getWidgets());
		after.removeAll(before);
		// Null when nothing new appeared, as on a full page or while an app widget waits for the
		// bind screen.
		return after.isEmpty() ? null : (WidgetLayout) after.get(0);
	}

	/** The web view of an HTML widget. */
	public static HtmlWidgetWebView webView(WidgetLayout widget) {
		for (int i = 0; i < widget.contentLayer.getChildCount(); i++) {
			if (widget.contentLayer.getChildAt(i) instanceof HtmlWidgetWebView) {
				return (HtmlWidgetWebView) widget.contentLayer.getChildAt(i);
			}
		}
		// Null for a widget with no web view, such as a hosted app widget.
		return null;
	}

	/** Plays the web engine: the widget's page has finished loading. */
	public void pageFinished(WidgetLayout widget) throws Exception {
		WebView web = webView(widget);
		// The last URL the shadow loaded is reported as the page that finished.
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
		launcher.settle(600);
	}

	/** The URLs the widget's web view was given (with WebViewLog among the test's shadows). */
	public static ArrayList<String> urls(WidgetLayout widget) {
		return WebViewLog.of(webView(widget));
	}

	/** Whether one of the URLs calls the page's function of this name. */
	public static boolean calls(java.util.List<String> urls, String function) {
		for (String url : urls) {
			// Only javascript: URLs count, and the "(" keeps a name that merely begins another
			// name from matching.
			if (url.startsWith("javascript:") && url.contains(function + "(")) {
				return true;
			}
		}
		return false;
	}

	/** Where the view's top-left corner is, in the coordinates of the other view. */
	public static Point offset(View view, View in) {
		int[] a = new int[2];
		int[] b = new int[2];
		view.getLocationInWindow(a);
		in.getLocationInWindow(b);
		// Both corners are taken in window coordinates, so the difference holds however deeply the
		// views are nested.
		return new Point(a[0] - b[0], a[1] - b[1]);
	}

	/** The widget's popup menu. */
	public DashboardLayoutView menu() {
		return (DashboardLayoutView) ReflectionHelpers.getField(activity.dashboardView, "dashboardLayoutView");
	}

	/** Taps the widget's title, then the menu row with this label; returns the labels shown. */
	public ArrayList<String> choose(WidgetLayout widget, String label) throws Exception {
		View root = activity.dashboardView;
		Point at = offset(widget, root);
		// 10 px in from the left edge and halfway down the title bar, which is where a title tap
		// lands.
		tap(root, at.x + 10, at.y + TitleBarView.titleBarBottom / 2);
		launcher.settle(600);
		assertEquals(View.VISIBLE, menu().getVisibility());
		ArrayList<String> labels = new ArrayList<String>();
		int row = -1;
		// Only TitleBarButton children are counted, so other children of the menu do not shift the
		// row index.
		for (int i = 0; i < menu().menuView.getChildCount(); i++) {
			if (menu().menuView.getChildAt(i) instanceof TitleBarButton) {
				String text = ReflectionHelpers.getField(menu().menuView.getChildAt(i), "label");
				if (text.equals(label)) {
					row = labels.size();
				}
				labels.add(text);
			}
		}
		// The rows start under the title bar; with itemHeight 48 and row 1, y is 72 below the
		// title bar's bottom, the middle of the second row.
		tap(root, at.x + 50, at.y + TitleBarView.titleBarBottom + PopupMenuView.itemHeight * row + PopupMenuView.itemHeight / 2);
		launcher.settle(800);
		assertEquals(View.INVISIBLE, menu().getVisibility());
		return labels;
	}

	/** Sends a touch to the view in its own coordinates. */
	public void touch(View view, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled once dispatched, so no view may keep it.
		event.recycle();
	}

	/**
	 * A tap: down, then up 50 ms later by the events' own times. The looper does not run in
	 * between: background threads that sleep move Robolectric's clock on, and a press held
	 * 500 ms would start a drag.
	 */
	public void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Built here instead of through touch, so its time is downTime + 50 and not the clock,
		// which background threads may have moved on.
		MotionEvent up = MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(up);
		up.recycle();
	}

	public static void idle(long ms) {
		// Runs the main looper's tasks that fall due within ms, and moves Robolectric's clock on
		// by that much.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}
}
