/*
 * Opens each kind of sheet RootView offers and checks it through its sheetView field. The kinds
 * are a single URL sheet hidden until its page finishes, a pager over three links, the dashboard's
 * context editor as a custom view, and an OAuth 1 sign-in asked for by a placed widget's page. The
 * sign-in runs against a handler on the harness's local server: a plain HTTP request plays the
 * browser, and GuopiImplicitIntentActivity hands the callback link back to the launcher. A null
 * sheetView means no sheet is open, which each step checks after closing.
 */
package com.obsadex.android.guopi.home.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.obsadex.android.common.CryptoUtils;
import com.obsadex.android.guopi.activities.GuopiImplicitIntentActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.appwidget.Home;
import com.obsadex.android.guopi.appwidget.WebViewLog;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.contextualization.editor.ContextWindowViewWrapper;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.dashboard.DashboardStackListener;
import com.obsadex.android.guopi.model.LinkItem;
import com.obsadex.android.guopi.webbridge.UIInterface;
import com.obsadex.stubs.OAuthSignInHandler;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Overlay sheets over the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SystemWallpaperShadow.class, WebViewLog.class }, qualifiers = "w400dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlaySheetTest {

	@Rule
	public final Launcher launcher = new Launcher();

	private Home home;

	private OverlayWindow sheet() {
		return ReflectionHelpers.getField(home.activity.dashboardView, "sheetView");
	}

	// Calls the web client's onPageFinished by hand with the last loaded URL; the sheet below
	// stays invisible and locked until this call.
	private static void pageFinished(WebView web) {
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
	}

	/** The browser: the sign-in page approves and redirects; returns where it redirects to. */
	private static String approve(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 and its Location header, the callback link, can
		// be read here.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	@Test
	public void urlPagerCustomViewAndOAuth() throws Exception {
		home = new Home(launcher);
		RootView root = home.activity.dashboardView;
		String site = launcher.server.url() + "/widgets/com.example.notes/";

		// a URL: hidden behind the spinner until its page has loaded
		root.showItemSheet(new OverlayOptions(site + "index.html", 300, 200));
		launcher.settle(100);
		WebView web = sheet().getWebView();
		assertEquals(site + "index.html", Shadows.shadowOf(web).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertTrue(sheet().isLocked());
		pageFinished(web);
		// The settle gives the sheet time to drop the spinner and show the page after the finished
		// call.
		launcher.settle(1200);
		assertEquals(View.VISIBLE, web.getVisibility());
		home.activity.onBackPressed();
		launcher.settle(100);
		assertNull(sheet());

		// a pager of URLs: starts at the one marked to play, arrows wrap, open-in-browser, close
		LinkItem[] items = { new LinkItem("One", site + "1.html", false), new LinkItem("Two", site + "2.html", true),
				new LinkItem("Three", site + "3.html", false) };
		// The pager opens on the item whose flag is true, Two. The clicks below then go from 2 to
		// 3, wrap from 3 to 1, and step back from 1 to 3, whose title shows in the footer.
		root.showUrlSheet(new OverlayOptions(items));
		launcher.settle(600);
		WebPagerView pager = (WebPagerView) sheet().getCustomView();
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(site + "2.html", Shadows.shadowOf(pager.webView).getLastLoadedUrl());
		ReflectionHelpers.<View>getField(pager, "nextButton").performClick();
		assertEquals(site + "3.html", Shadows.shadowOf(pager.webView).getLastLoadedUrl());
		ReflectionHelpers.<View>getField(pager, "nextButton").performClick();
		assertEquals(site + "1.html", Shadows.shadowOf(pager.webView).getLastLoadedUrl());
		ReflectionHelpers.<View>getField(pager, "previousButton").performClick();
		assertEquals("Three", ReflectionHelpers.<android.widget.TextView>getField(pager, "footerText").getText().toString());
		ReflectionHelpers.<View>getField(pager, "launchButton").performClick();
		Intent browser = Shadows.shadowOf(home.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(site + "3.html", browser.getDataString());
		ReflectionHelpers.<View>getField(pager, "closeButton").performClick();
		launcher.settle(100);
		assertNull(sheet());

		// a custom view: the dashboard's context editor, from the dashboard cards
		DashboardStackListener cards = ReflectionHelpers.getField(root, "selectListener");
		// Calling the listener read from RootView's field is what brings up the context editor
		// sheet here.
		cards.onDashboardRemoved(RootView.dashboard.getDashboard());
		launcher.settle(600);
		assertTrue(sheet().getCustomView() instanceof ContextWindowViewWrapper);
		assertEquals(View.VISIBLE, sheet().getCustomView().getVisibility());
		// 80% of the launcher, the two sides swapped in portrait as the sheet lays it out
		assertEquals(Math.round(root.getWidth() * 0.8f), sheet().getCustomView().getWidth(), 1);
		assertEquals(Math.round(root.getHeight() * 0.8f), sheet().getCustomView().getHeight(), 1);
		home.activity.onBackPressed();
		launcher.settle(100);
		assertNull(sheet());

		// OAuth 1 asked by a widget's page: the browser signs in, its callback link comes back
		// through the launcher to the sheet, and the page gets the tokens
		OAuthSignInHandler signIn = new OAuthSignInHandler("notes-app", "notes-secret");
		launcher.server.handle("/oauth/", signIn);
		String oauth = launcher.server.url() + "/oauth/";
		WidgetLayout widget = home.place("com.example.notes");
		home.activity.onBackPressed();
		launcher.settle(200);
		home.pageFinished(widget);
		UIInterface ui = (UIInterface) Shadows.shadowOf(Home.webView(widget)).getJavascriptInterface(UIInterface.APINAME);
		// The consumer key and secret are the pair the handler was built with, each passed through
		// CryptoUtils.encryptBlowfish. The request, access and authorize URLs all point at the
		// handler's path.
		ui.promptOauth("{version:'1.0', callbackURL:'http://launcher.example/oauth',"
				+ "consumerKey:'" + CryptoUtils.encryptBlowfish("notes-app", "YOUR_CONSUMER_KEY_CIPHER_KEY") + "',"
				+ "consumerSecret:'" + CryptoUtils.encryptBlowfish("notes-secret", "YOUR_CONSUMER_SECRET_CIPHER_KEY") + "',"
				+ "request:{url:'" + oauth + "request_token'}, access:{url:'" + oauth + "access_token'},"
				+ "authorize:{url:'" + oauth + "authorize'}}");
		Intent signInPage = null;
		// The sign-in page is started only after the request-token exchange with the server, so
		// this polls up to 100 rounds of 50 ms. If nothing comes, signInPage stays null and the
		// checks below throw.
		for (int i = 0; i < 100 && signInPage == null; i++) {
			launcher.settle(50);
			signInPage = Shadows.shadowOf(home.activity).getNextStartedActivity();
		}
		assertTrue(sheet() instanceof DefaultOverlayWindow);
		assertTrue(signInPage.getDataString(), signInPage.getDataString().startsWith(oauth + "authorize?oauth_token="));
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(approve(signInPage.getDataString())));
		// Building the implicit-intent activity with the redirect link plays the browser handing
		// the link back. The activity answers by starting an AUTH_RESPONSE intent, which is then
		// delivered to the launcher as a new intent.
		GuopiImplicitIntentActivity opened = Robolectric.buildActivity(GuopiImplicitIntentActivity.class, link).create().get();
		Intent callback = Shadows.shadowOf(opened).getNextStartedActivity();
		assertEquals("com.obsadex.guopi.AUTH_RESPONSE", callback.getAction());
		launcher.controller.newIntent(callback);
		// Waits again, up to 100 rounds, until the page has been called with the result, since the
		// access-token exchange follows the callback.
		for (int i = 0; i < 100 && !Home.calls(Home.urls(widget), "window.guopi.handleOauthResult"); i++) {
			launcher.settle(50);
		}
		assertTrue(Home.urls(widget).toString(), Home.urls(widget).get(Home.urls(widget).size() - 1).endsWith("window.guopi.handleOauthResult(true);"));
		JSONObject tokens = new JSONObject(ui.getLastOauthResponseData());
		// The returned token and secret are checked with the handler that served the exchange.
		assertTrue(signIn.isAccessToken(tokens.getString("access_token"), tokens.getString("access_secret")));
		assertNull(sheet());
	}
}
