package com.obsadex.android.guopi.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootMode;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.webbridge.UIInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The widget's popup menu, opened by a tap on its title bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SystemWallpaperShadow.class, WebViewLog.class }, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetMenuTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private Home home;

	@Test
	public void titleTapMenuActions() throws Exception {
		home = new Home(launcher);
		WidgetLayout notes = home.place("com.example.notes");
		home.activity.onBackPressed();
		launcher.settle(200);
		WidgetLayout clock = home.place("com.example.clock");
		home.activity.onBackPressed();
		launcher.settle(200);
		// Both pages must have loaded before the menu actions can send javascript: calls into
		// them.
		home.pageFinished(notes);
		home.pageFinished(clock);

		// the page adds a custom action: it heads the menu and is sent back to the page
		UIInterface ui = (UIInterface) Shadows.shadowOf(Home.webView(notes)).getJavascriptInterface(UIInterface.APINAME);
		ui.setActionButton("Share", "", "share", false);
		launcher.settle(100);
		// The page's action heads the menu; the clock, with no Configure, gets Refresh instead.
		assertEquals("[Share, Configure, Layout, Remove]", home.choose(notes, "Share").toString());
		// The log holds every URL since the page loaded, so each check also passes on an earlier
		// call of that function.
		assertTrue(Home.calls(Home.urls(notes), "window.guopi.settings.onAction"));
		home.choose(notes, "Configure");
		assertTrue(Home.calls(Home.urls(notes), "window.guopi.settings.onConfigure"));

		assertEquals("[Refresh, Layout, Remove]", home.choose(clock, "Refresh").toString());
		assertTrue(Home.calls(Home.urls(clock), "window.guopi.settings.onRefresh"));

		home.choose(clock, "Layout");
		// The private mode field is read by reflection; Layout must put the dashboard into edit
		// mode.
		assertEquals(RootMode.EDITING, ReflectionHelpers.getField(home.activity.dashboardView, "mode"));
		// Leaving edit mode first, so the Remove below starts from the normal dashboard.
		home.activity.onBackPressed();
		launcher.settle(300);

		// Remove: off the page and the dashboard's model; the page is told, and its web view is
		// destroyed once the page had its 5 s to finish
		android.webkit.WebView web = Home.webView(clock);
		home.choose(clock, "Remove");
		assertFalse(RootView.dashboard.getCurrentPage().getWidgets().contains(clock));
		assertFalse(RootView.dashboard.getDashboard().getListeners().contains(clock.getWidgetInstance()));
		assertTrue(Home.calls(WebViewLog.of(web), "window.guopi.settings.onDestroy"));
		// Right after Remove the page still has its time, so the view must not be destroyed yet.
		assertFalse(Shadows.shadowOf(web).wasDestroyCalled());
		// 5500 ms is past the 5 s the page is given.
		launcher.settle(5500);
		assertTrue(Shadows.shadowOf(web).wasDestroyCalled());
	}
}
