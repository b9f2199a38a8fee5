package com.obsadex.android.guopi.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.appwidget.Home;
import com.obsadex.android.guopi.appwidget.WebViewLog;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.webbridge.IntentBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A placed widget's Intent bridge asks another app's GuopiWidgetService (the README's EchoService):
 * the contract is made through RemoteServiceRegistrar and the launcher's receivers, the request
 * is resent signed, and the answer reaches the widget's page; a response with a wrong token is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SystemWallpaperShadow.class, WebViewLog.class }, qualifiers = "w400dp-h640dp")
public class GuopiWidgetServiceTest {

	/** The other app's service: answers a widget's question with an echo of it. */
	public static class EchoService extends GuopiWidgetService {
		/**
		 * Replies with the request's "ask" extra under "echo". The reply is sent even if building
		 * it fails, so the widget still gets a response.
		 */
		@Override
		public void onWidgetRequest(PendingRequest request) {
			JSONObject answer = new JSONObject();
			try {
				answer.put("echo", request.extras.getString("ask"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			respondToWidget(request, answer);
		}
	}

	@Rule
	public final Launcher launcher = new Launcher();

	private final Application app = RuntimeEnvironment.getApplication();
	// Both services are created once per test and driven only by exchange(), which calls
	// onStartCommand on them directly.
	private final Service registrar = Robolectric.buildService(RemoteServiceRegistrar.class).create().get();
	private final Service echo = Robolectric.buildService(EchoService.class).create().get();
	// Every widget response that passes through exchange(), accepted or refused. Each is copied so
	// later edits don't change what was recorded.
	private final List<Intent> responses = new ArrayList<Intent>();

	/**
	 * Plays the system for the registrar and the other app's service: each intent started to them
	 * is delivered; the others are left to the harness.
	 */
	private void exchange() {
		List<Intent> others = new ArrayList<Intent>();
		Intent next;
		// Idle first so work posted by the bridge has already started its services.
		ShadowLooper.idleMainLooper();
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			// An intent with no component gets an empty name, so it is left for the harness.
			String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
			// Recorded before dispatch, so the count includes responses the widget goes on to
			// refuse.
			if ("com.obsadex.guopi.ACTION_WIDGET_RESPONSE".equals(next.getAction())) {
				responses.add(new Intent(next));
			}
			if (name.equals(EchoService.class.getName()) || name.equals(RemoteServiceRegistrar.class.getName())) {
				(name.equals(EchoService.class.getName()) ? echo : registrar).onStartCommand(next, 0, 1);
			} else {
				others.add(next);
			}
			// A delivered intent may start further services. The loop runs until none are left.
			ShadowLooper.idleMainLooper();
		}
		// Started again only after the loop. Doing it inside would make getNextStartedService
		// return them again forever.
		for (Intent other : others) {
			app.startService(other);
		}
	}

	@Test
	public void widgetAsksAnotherAppsServiceAndGetsItsAnswer() throws Exception {
		Home home = new Home(launcher);
		WidgetLayout widget = home.place("com.example.notes");
		home.activity.onBackPressed();
		home.pageFinished(widget);
		IntentBridge intents = (IntentBridge) shadowOf(Home.webView(widget)).getJavascriptInterface(IntentBridge.APINAME);

		// The returned string is the request id. The page is called with this id, and the answer
		// is fetched with it.
		String request = intents.intent("{\"component\":{\"type\":\"guopiservice\",\"package\":\"" + app.getPackageName()
				+ "\",\"name\":\"" + EchoService.class.getName() + "\"},\"chameleon_contract\":true,\"data\":{\"ask\":\"ping\"}}");
		exchange();
		assertEquals(1, responses.size());
		assertTrue(Home.urls(widget).get(Home.urls(widget).size() - 1).endsWith("window.guopi.handleIntentResponse('" + request + "')"));
		assertEquals("ping", new JSONObject(intents.collectJSONResponse(request)).getString("echo"));

		// the same response with a response token that is not the confirmed one is refused
		int seen = Home.urls(widget).size();
		// A copy of the accepted response with only the token changed, so the token alone decides
		// the refusal.
		app.startService(new Intent(responses.get(0)).putExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN", "guessed"));
		exchange();
		// The forged response was still sent. Nothing loaded after `seen` may call
		// handleIntentResponse.
		assertEquals(2, responses.size());
		assertFalse(Home.calls(Home.urls(widget).subList(seen, Home.urls(widget).size()), "handleIntentResponse"));
	}
}
