package com.obsadex.android.guopi.home.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebResourceResponse;
import android.widget.ListView;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.appwidget.Home;
import com.obsadex.android.guopi.appwidget.WebViewLog;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.home.sheet.DefaultOverlayWindow;
import com.obsadex.android.guopi.home.sheet.OverlayWindow;
import com.obsadex.android.guopi.home.sheet.WebPagerView;
import com.obsadex.android.guopi.htmlwidget.HtmlWidgetWebView;
import com.obsadex.android.guopi.webbridge.DataInterface;
import com.obsadex.android.guopi.webbridge.IntentBridge;
import com.obsadex.android.guopi.webbridge.UIInterface;
import com.obsadex.android.guopi.webbridge.WindowInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * An HTML widget. The web view runs no script here, so the page's calls are made on its
 * bridge objects and what the widget sends back to the page is read from the javascript: URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SystemWallpaperShadow.class, WebViewLog.class }, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HtmlWidgetTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private Home home;

	private HtmlWidgetLayout widget;
	private int mark;

	/** Notes how many URLs the widget's page has been given so far. */
	private void mark() {
		mark = Home.urls(widget).size();
	}

	/** The URLs given to the widget's page since the last mark. */
	private List<String> since() {
		return new ArrayList<String>(Home.urls(widget).subList(mark, Home.urls(widget).size()));
	}

	private OverlayWindow sheet() {
		return ReflectionHelpers.getField(home.activity.dashboardView, "sheetView");
	}

	@Test
	public void startPageBridgesAndThePagesCalls() throws Exception {
		home = new Home(launcher);
		widget = (HtmlWidgetLayout) home.place("com.example.notes");
		home.activity.onBackPressed();
		launcher.settle(200);
		HtmlWidgetWebView web = Home.webView(widget);
		ShadowWebView shadow = Shadows.shadowOf(web);

		// the start page, from the widget's files through the cache's web client
		String base = widget.getUrl();
		assertEquals(base + "index.html", Home.urls(widget).get(0));
		WebResourceResponse page = shadow.getWebViewClient().shouldInterceptRequest(web, base + "index.html");
		assertEquals(new String(Files.readAllBytes(new File("stubs/data/widgets/com.example.notes/index.html").toPath()), "UTF-8"),
				new String(page.getData().readAllBytes(), "UTF-8"));
		for (String name : new String[] { "Info", "Data", "LifeCycle", "Render", "Location", "UI", "Intent" }) {
			assertNotNull(name, shadow.getJavascriptInterface("Guopi.Widget." + name));
		}

		// page finished: load event, then the widget initializes
		mark();
		shadow.getWebViewClient().onPageFinished(web, base + "index.html");
		assertTrue(Home.calls(since(), "window.guopi.settings.onLoad"));
		launcher.settle(300);
		assertTrue(widget.isInitialized());

		UIInterface ui = (UIInterface) shadow.getJavascriptInterface(UIInterface.APINAME);
		DataInterface data = (DataInterface) shadow.getJavascriptInterface(DataInterface.APINAME);
		IntentBridge intents = (IntentBridge) shadow.getJavascriptInterface(IntentBridge.APINAME);

		// title and data
		ui.setTitle("Shopping");
		launcher.settle(50);
		assertEquals("SHOPPING", ReflectionHelpers.getField(widget.getChrome().getChildAt(1), "title"));
		data.setInstanceData("{\"list\":\"milk\"}");
		assertEquals("{\"list\":\"milk\"}", widget.getWidgetInstance().getJsonText());
		data.setLocalData("draft", "eggs");
		assertEquals("eggs", data.getLocalData("draft").trim());

		// a select list: the choice goes back through selectlist_callback and the result JSON
		ui.selectlist("{\"title\":\"Pick\",\"list\":[{\"name\":\"Milk\",\"value\":\"m\"},{\"name\":\"Eggs\",\"value\":\"e\"}]}");
		launcher.settle(100);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ListView list = ReflectionHelpers.getField(ui, "deleteList");
		assertEquals(2, list.getCount());
		mark();
		list.performItemClick(null, 1, 1);
		launcher.settle(50);
		assertTrue(Home.calls(since(), "window.guopi.selectlist_callback"));
		assertEquals("{\"selectedValue\":\"e\",\"selectedIndex\":1}", ui.getlastselectlistresult());

		// promptHTML: the page relative to the widget opens in RootView's sheet with a window
		// bridge; closing from there answers the widget's page and closes the sheet
		ui.promptHTML("more.html");
		launcher.settle(300);
		assertEquals(base + "more.html", Shadows.shadowOf(sheet().getWebView()).getLastLoadedUrl());
		WindowInterface window = (WindowInterface) Shadows.shadowOf(sheet().getWebView()).getJavascriptInterface(WindowInterface.APINAME);
		mark();
		window.closeWindow(true, "{\"saved\":true}");
		launcher.settle(100);
		assertTrue(since().toString(), since().get(0).endsWith("window.guopi.pending_window_callback(true,\"{\\\"saved\\\":true}\");"));
		assertNull(sheet());

		// promptHTML with a list of pages: RootView's pager of them
		ui.promptHTML("{\"overlaybrowser\":{\"destinations\":[{\"title\":\"News\",\"url\":\"" + base
				+ "news.html\",\"selected\":false},{\"title\":\"Tips\",\"url\":\"" + base + "tips.html\",\"selected\":true}]}}");
		launcher.settle(300);
		assertTrue(sheet().getCustomView() instanceof WebPagerView);
		assertEquals(2, ((WebPagerView) sheet().getCustomView()).getUrlItemList().length);
		home.activity.onBackPressed();
		launcher.settle(100);
		assertNull(sheet());

		// OAuth 2 opens RootView's sign-in sheet and the browser at the authorize page
		ui.promptOauth2(base + "authorize", "http://launcher.example/oauth", "client-1", "", "", "");
		launcher.settle(100);
		assertTrue(sheet() instanceof DefaultOverlayWindow);
		Intent browser = Shadows.shadowOf(home.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("client-1", browser.getData().getQueryParameter("client_id"));
		home.activity.onBackPressed();
		launcher.settle(100);

		// an intent with a reply: the other app answers with the widget's and request's ids
		String request = intents.intent("{\"action\":\"android.intent.action.VIEW\",\"data\":\"http://example.com/\"}");
		launcher.settle(100);
		Intent sent = Shadows.shadowOf(home.activity).getNextStartedActivity();
		assertEquals("http://example.com/", sent.getDataString());
		assertEquals(request, sent.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID"));
		mark();
		launcher.controller.newIntent(new Intent()
				.putExtra("com.obsadex.guopi.EXTRA_WIDGET_ID", sent.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_ID"))
				.putExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID", request)
				.putExtra("com.obsadex.guopi.EXTRA_JSON_DATA", "{\"visited\":true}"));
		assertTrue(Home.calls(since(), "window.guopi.handleIntentResponse"));
		assertTrue(since().get(0).endsWith("window.guopi.handleIntentResponse('" + request + "')"));
		assertEquals("{\"visited\":true}", intents.collectJSONResponse(request));

		// lifecycle: edit mode (a long press on the widget) and back
		mark();
		home.touch(RootView.dashboard, MotionEvent.ACTION_DOWN, 100, 100);
		Home.idle(900);
		home.touch(RootView.dashboard, MotionEvent.ACTION_UP, 100, 100);
		launcher.settle(800);
		assertTrue(since().toString(), Home.calls(since(), "window.guopi.settings.onLayoutModeStart"));
		mark();
		home.activity.onBackPressed();
		launcher.settle(800);
		assertTrue(since().toString(), Home.calls(since(), "window.guopi.settings.onLayoutModeComplete"));
	}
}
