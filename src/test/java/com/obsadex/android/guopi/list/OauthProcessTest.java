/*
 * Runs OauthProcess end to end against a local StubServer whose /oauth/ paths are served by an
 * OAuthSignInHandler knowing one consumer key and secret. Each test builds OAuthOptions from JSON,
 * starts the process, and catches the browser intent the process launches. It plays the browser
 * with approve(), which reads the sign-in page's 302 redirect, and passes the redirect to
 * handleCallback. The listener set in options() appends each success flag to results, and the
 * tests read outcomes there in order. The 1.0 test polls the main looper for the browser and for
 * results; the 2.0 test reads both at once.
 */
package com.obsadex.android.guopi.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obsadex.android.common.CryptoUtils;
import com.obsadex.stubs.OAuthSignInHandler;
import com.obsadex.stubs.StubServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OauthProcessTest {

	/**
	 * The handler is built from this plain pair; the 1.0 test hands OauthProcess only
	 * Blowfish-encrypted copies of it.
	 */
	private static final String KEY = "widget-consumer";
	private static final String SECRET = "widget-secret";

	private StubServer server;
	private OAuthSignInHandler signIn;
	/** OauthProcess runs in the overlay window's context, the launcher activity. */
	private Activity app;
	/**
	 * One entry per listener call, in call order; waitForResult(n) reads entry n-1.
	 */
	private final List<Boolean> results = new ArrayList<Boolean>();

	@Before
	public void setUp() throws Exception {
		// A fully set-up activity, so shadowOf(app) can report the browser intents OauthProcess
		// starts from it.
		app = Robolectric.buildActivity(Activity.class).setup().get();
		server = new StubServer(new File("stubs/data"));
		signIn = new OAuthSignInHandler(KEY, SECRET);
		server.handle("/oauth/", signIn);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every OAuthOptions built here reports to the shared results list, so results accumulate
	 * across callbacks within one test.
	 */
	private OAuthOptions options(String json) throws Exception {
		OAuthOptions options = new OAuthOptions(new JSONObject(json));
		options.setListener((o, succeeded) -> results.add(succeeded));
		return options;
	}

	/** The browser: the sign-in page approves and redirects; returns where it redirects to. */
	private static String approve(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/**
	 * Polls up to 500 rounds, about 5 seconds: each round runs pending main-looper work, then
	 * checks for a started activity. The 1.0 authorize URL already carries an oauth_token, so the
	 * browser appears only after the request-token exchange.
	 */
	private Intent waitForBrowser() throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no browser opened");
	}

	/**
	 * Sleeps and then idles, so results posted back to the main thread get delivered. The
	 * assertion fails if fewer or more than count results arrived. The return value is the newest
	 * flag.
	 */
	private boolean waitForResult(int count) throws Exception {
		for (int i = 0; i < 500 && results.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, results.size());
		return results.get(count - 1);
	}

	@Test
	public void oauth1SignsInThroughRequestAuthorizeAndAccessTokens() throws Exception {
		String base = server.url() + "/oauth/";
		// The key and secret are given encrypted under the two named cipher keys, while the server
		// checks the plain KEY and SECRET. The sign-in can only succeed if OauthProcess gets back
		// the plain values.
		OAuthOptions options = options("{version:'1.0', callbackURL:'guopi://callback',"
				+ "consumerKey:'" + CryptoUtils.encryptBlowfish(KEY, "YOUR_CONSUMER_KEY_CIPHER_KEY") + "',"
				+ "consumerSecret:'" + CryptoUtils.encryptBlowfish(SECRET, "YOUR_CONSUMER_SECRET_CIPHER_KEY") + "',"
				+ "request:{url:'" + base + "request_token'}, access:{url:'" + base + "access_token'},"
				+ "authorize:{url:'" + base + "authorize', args:{perms:'read'}}}");
		OauthProcess process = new OauthProcess(app);
		process.startOauth(options);

		Intent browser = waitForBrowser();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String authorize = browser.getDataString();
		// The request token comes first, then the configured args, so perms=read ends the URL.
		assertTrue(authorize, authorize.startsWith(base + "authorize?oauth_token="));
		assertTrue(authorize, authorize.endsWith("&perms=read"));

		Uri callback = Uri.parse(approve(authorize));
		assertEquals("guopi", callback.getScheme());

		// a forged verifier is refused by the server: failure, and the request token stays usable
		process.handleCallback(callback.buildUpon().clearQuery()
				.appendQueryParameter("oauth_token", callback.getQueryParameter("oauth_token"))
				.appendQueryParameter("oauth_verifier", "forged").build());
		// The forged attempt produces result 1, false. The real callback below reuses the same
		// oauth_token and still succeeds.
		assertFalse(waitForResult(1));

		process.handleCallback(callback);
		assertTrue(waitForResult(2));
		JSONObject query = options.toQueryJson();
		// The access token and secret the process stored must be the pair the handler issued.
		assertTrue(signIn.isAccessToken(query.getString("access_token"), query.getString("access_secret")));
	}

	@Test
	public void oauth2OpensAuthorizePageAndTakesCallbackParameters() throws Exception {
		OAuthOptions options = options("{version:'2.0', consumerKey:'" + KEY + "',"
				+ "callbackURL:'guopi://callback2', authorize:{url:'" + server.url()
				+ "/oauth/authorize', args:{response_type:'token', state:'$consumerKey'}}}");
		OauthProcess process = new OauthProcess(app);
		process.startOauth(options);

		// Read without polling: in the 2.0 flow the browser intent is already started when
		// startOauth returns.
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		Uri page = browser.getData();
		// consumerKey is sent as client_id and callbackURL as redirect_uri, in addition to the
		// configured args.
		assertEquals(KEY, page.getQueryParameter("client_id"));
		assertEquals("guopi://callback2", page.getQueryParameter("redirect_uri"));

		String location = approve(browser.getDataString());
		// The token comes back in the URI fragment, not the query.
		assertTrue(location, location.startsWith("guopi://callback2#access_token="));
		process.handleCallback(Uri.parse(location));
		// Read without waiting, so the 2.0 callback reports its result before handleCallback
		// returns.
		assertTrue(results.get(0));
		JSONObject query = options.toQueryJson();
		assertNotNull(query.getString("access_token"));
		assertEquals("bearer", query.getString("token_type"));
		// The '$consumerKey' arg value was replaced by the key itself, and it came back through
		// the callback as state.
		assertEquals(KEY, query.getString("state"));

		// a callback that carries no parameters, or none at all, fails
		process.handleCallback(Uri.parse("guopi://callback2"));
		process.handleCallback(null);
		// Both bad callbacks report failure: results 2 and 3 are false, after the earlier success.
		assertEquals(3, results.size());
		assertFalse(results.get(1));
		assertFalse(results.get(2));
	}
}
