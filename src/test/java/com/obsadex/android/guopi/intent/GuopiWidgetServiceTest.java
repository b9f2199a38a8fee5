package com.obsadex.android.guopi.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuopiWidgetServiceTest {

	/** The third-party app's service: answers a widget's question with an echo of it. */
	public static class EchoService extends GuopiWidgetService {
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

	private Application app;
	private Service registrar;
	private Service thirdParty;

	/** Plays the system: hands each started service intent to the running service it names. */
	private void deliverStartedServices() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			boolean toRegistrar = next.getComponent().getClassName().equals(RemoteServiceRegistrar.class.getName());
			(toRegistrar ? registrar : thirdParty).onStartCommand(next, 0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void thirdPartyServiceRegistersAndAnswersWidget() throws Exception {
		app = RuntimeEnvironment.getApplication();
		assertTrue(app.getPackageManager().getServiceInfo(new ComponentName(app, RemoteServiceRegistrar.class), 0).exported);
		registrar = Robolectric.buildService(RemoteServiceRegistrar.class).create().get();
		thirdParty = Robolectric.buildService(EchoService.class).create().get();

		// the launcher side: activities.RegisterServiceReceiver and the widget-response receiver
		LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
		local.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				RegisteredServiceManager.getInstance(context).registerService(
						intent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_NAME"),
						intent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_SERVICE_PACKAGE_NAME"),
						intent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN"),
						intent.getStringExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN"),
						intent.getStringArrayExtra("com.obsadex.guopi.registerservice.EXTRA_RESEND_INTENTS"));
			}
		}, new IntentFilter("com.obsadex.guopi.registerservice.ACTION_ADD_REGISTERED_SERVICE"));
		final List<Intent> responses = new ArrayList<Intent>();
		local.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				responses.add(intent);
			}
		}, new IntentFilter("com.obsadex.guopi.ACTION_WIDGET_RESPONSE"));

		// a widget calls the service with a contract (webbridge.IntentBridge): not registered yet,
		// so the contract is requested and the call waits
		Intent ask = new Intent("com.example.echo.ASK");
		ask.setComponent(new ComponentName(app.getPackageName(), EchoService.class.getName()));
		ask.putExtra("com.obsadex.guopi.EXTRA_WIDGET_ID", "widget-1");
		ask.putExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID", "request-1");
		ask.putExtra("com.obsadex.guopi.EXTRA_JSON_DATA", "{\"ask\":\"ping\"}");
		assertFalse(RegisteredServiceManager.getInstance(app).signIntent(ask, true, true));
		deliverStartedServices();

		assertEquals(1, responses.size());
		Intent response = responses.get(0);
		assertEquals("request-1", response.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID"));
		assertEquals("widget-1", response.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_ID"));
		assertEquals("ping", new JSONObject(response.getStringExtra("com.obsadex.guopi.EXTRA_JSON_DATA")).getString("echo"));

		// a response whose tokens are not the confirmed ones is not passed on, and the service
		// ignores a request without its tokens
		Intent forged = new Intent(response);
		forged.setComponent(new ComponentName(app, RemoteServiceRegistrar.class));
		forged.putExtra("com.obsadex.guopi.registerservice.EXTRA_RESPONSE_TOKEN", "guessed");
		app.startService(forged);
		Intent unsigned = new Intent(ask);
		unsigned.removeExtra("com.obsadex.guopi.registerservice.EXTRA_REQUEST_TOKEN");
		app.startService(unsigned);
		deliverStartedServices();
		assertEquals(1, responses.size());
	}
}
