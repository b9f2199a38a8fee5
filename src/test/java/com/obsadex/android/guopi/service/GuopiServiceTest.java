/*
 * Drives GuopiClient like the launcher and acts as the system in deliver(). deliver() feeds every
 * queued service intent to a single GuopiService controller, then idles the main looper so reply
 * broadcasts reach the collecting listener. Tests queue commands through the client and call
 * deliver() after each step. Only then do replies appear in replies, in arrival order, as
 * KeyValueMap strings. The contextualization tests fake Wi-Fi, location, time zone and toggles,
 * then read context scores and notifications. The download test serves a temporary folder over
 * StubServer and waits on replies from the download thread. tearDown restores the default time
 * zone and stops the service and server.
 */
package com.obsadex.android.guopi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.KeyValueMap;
import com.obsadex.android.guopi.contextualization.Rule;
import com.obsadex.android.guopi.contextualization.RuleSet;
import com.obsadex.android.guopi.service.client.GuopiClient;
import com.obsadex.android.guopi.service.client.ReplyListener;
import com.obsadex.guopi.R;
import com.obsadex.stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Drives GuopiClient the way the launcher does; the test plays the system by handing every
 * service intent the app started to one GuopiService, and reads the reply broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class GuopiServiceTest {

	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	/**
	 * Created from the first delivered intent and reused for every later one, so all modules share
	 * one service instance.
	 */
	private ServiceController<GuopiService> host;
	/**
	 * Incremented on each delivery, so every startCommand gets a new start id.
	 */
	private int startId = 0;
	private final ArrayList<String> replies = new ArrayList<String>();
	private final ReplyListener collect = new ReplyListener() {
		@Override
		public void onReply(String serviceId, String data) {
			replies.add(data);
		}
	};
	private StubServer server;
	/**
	 * Saved before any test changes it, so tearDown can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
		// the battery broadcast a device always holds; the battery monitor reads it at start
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		if (host != null) {
			host.destroy();
		}
		if (server != null) {
			server.stop();
		}
	}

	// The system's part: every started service intent goes to the one GuopiService
	private void deliver() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Each service intent must name this app's package.
			assertEquals(app.getPackageName(), intent.getPackage());
			if (host == null) {
				host = Robolectric.buildService(GuopiService.class, intent).create();
			}
			host.withIntent(intent).startCommand(0, ++startId);
		}
		// Replies are broadcasts on the main looper; without this idle, replies would stay empty.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Registering the reply listener after startTarget still catches every reply, since nothing
	 * runs until deliver(). That is how replies.get(0) can hold serviceStarted.
	 */
	private String startModule(GuopiClient client, String type, boolean ignoreAppend) {
		assertTrue(client.startGuopiService());
		String id = client.addTarget(type, ignoreAppend);
		assertNotNull(id);
		client.startTarget(id);
		client.registerReply(id, collect);
		return id;
	}

	/**
	 * keyValues alternates key and value, and an odd count throws at keyValues[i + 1]. Each set
	 * holds one rule of the given type.
	 */
	private static RuleSet ruleSet(String guid, int type, Object... keyValues) {
		Rule rule = new Rule(type);
		for (int i = 0; i < keyValues.length; i += 2) {
			rule.put(keyValues[i], keyValues[i + 1]);
		}
		RuleSet set = new RuleSet(guid);
		set.addRule(rule);
		return set;
	}

	private void sendRules(GuopiClient client, String id, RuleSet... sets) {
		// Init is delivered on its own before the rule sets, so the engine is set up when the
		// rules arrive.
		client.sendCommand(id, "contextualizationInit", new KeyValueMap("whaterer", "data").toString());
		deliver();
		JSONArray json = new JSONArray();
		for (RuleSet set : sets) {
			json.put(set.toJson());
		}
		client.sendCommand(id, "contextualizationNewRules",
				new KeyValueMap("contextRuleSetsJSONArray", json.toString()).toString());
		deliver();
	}

	private static ScanResult scan(String ssid, String bssid) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		return result;
	}

	// The newest reply of the given state ("state" of the download service), or null
	private KeyValueMap lastReply(String state) {
		for (int i = replies.size() - 1; i >= 0; i--) {
			KeyValueMap reply = new KeyValueMap(replies.get(i));
			if (state.equals(reply.getString("state"))) {
				return reply;
			}
		}
		return null;
	}

	// Waits for the download thread's reply of this state, delivering broadcasts meanwhile
	private KeyValueMap awaitReply(String state, int count) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			int seen = 0;
			for (String r : replies) {
				if (state.equals(new KeyValueMap(r).getString("state"))) {
					seen++;
				}
			}
			if (seen >= count) {
				return lastReply(state);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no '" + state + "' reply in " + replies);
	}

	@Test
	public void contextEngineRanksConnectedWifiCurrentScheduleAndNearbyPlace() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo connection = ShadowWifiInfo.newInstance();
		// The connected network's SSID and BSSID also appear in the scan list, next to a second
		// network.
		shadowOf(connection).setBSSID("00:11:22:33:44:55");
		shadowOf(connection).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(connection);
		shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet", "00:11:22:33:44:55"),
				scan("Neighbour", "66:77:88:99:aa:bb")));
		// A fix dated now with 10 m accuracy, at the coordinates the "office" rule gives in
		// micro-degrees.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.52);
		here.setLongitude(13.405);
		here.setAccuracy(10);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		// a time zone in which it is noon now: the engine scores the rules on the test's day
		TimeZone.setDefault(new SimpleTimeZone((int) (43200000 - System.currentTimeMillis() % 86400000), "noon"));
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_WEEK);
		// Days run 1 to 7, so this is always a different day: 7 gives 1 and 2 gives 3.
		int otherDay = today % 7 + 1;

		GuopiClient client = new GuopiClient(app);
		String id = startModule(client, "contextualization", true);
		// With ignoreAppend true, the target id is the bare type name.
		assertEquals("contextualization", id);
		sendRules(client, id,
				ruleSet("home", 4, "ruleWifiSsid", "HomeNet"),
				ruleSet("cafe", 4, "ruleWifiSsid", "CafeNet"),
				ruleSet("now", 8, "ruleScheduleDayList", String.valueOf(today),
						"ruleScheduleStartHours24", now.get(Calendar.HOUR_OF_DAY),
						"ruleScheduleStartMinutes", now.get(Calendar.MINUTE)),
				ruleSet("otherday", 8, "ruleScheduleDayList", String.valueOf(otherDay),
						"ruleScheduleStartHours24", now.get(Calendar.HOUR_OF_DAY),
						"ruleScheduleStartMinutes", now.get(Calendar.MINUTE)),
				// coordinates in micro-degrees, as model.LocationRule writes them
				ruleSet("office", 2, "ruleLocationLatitude", 52520000, "ruleLocationLongitude", 13405000),
				ruleSet("faraway", 2, "ruleLocationLatitude", 48137000, "ruleLocationLongitude", 11575000));
		client.sendCommand(id, "contextualizationGetLatest", null);
		deliver();

		assertEquals("serviceStarted", new KeyValueMap(replies.get(0)).getString("contextualizationServiceStatusChanged"));
		// The newest reply holds the scores. Each rule set's entry is a JSON string of per-feature
		// scores plus an "All" total.
		JSONObject scores = new JSONObject(new KeyValueMap(replies.get(replies.size() - 1))
				.getString("contextualizationContextChanged"));
		JSONObject home = new JSONObject(scores.getString("home"));
		JSONObject cafe = new JSONObject(scores.getString("cafe"));
		assertEquals(1.0, home.getDouble("Wi-Fi"), 0.001);
		assertTrue(home.getDouble("All") > cafe.getDouble("All"));
		assertTrue(new JSONObject(scores.getString("now")).getDouble("Schedule") > 0.9);
		// A schedule for another day scores -1, not 0.
		assertEquals(-1.0, new JSONObject(scores.getString("otherday")).getDouble("Schedule"), 0.001);
		assertTrue(new JSONObject(scores.getString("office")).getDouble("Location") > 0.9);
		assertEquals(0.0, new JSONObject(scores.getString("faraway")).getDouble("Location"), 0.001);
	}

	@Test
	public void locationAndWifiPromptsOpenTheSystemSettings() throws Exception {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);

		GuopiClient client = new GuopiClient(app);
		String id = startModule(client, "contextualization", true);
		sendRules(client, id, ruleSet("office", 2, "ruleLocationLatitude", 52520000,
				"ruleLocationLongitude", 13405000));
		// the rules still take effect and are scored with both features off
		JSONObject scores = new JSONObject(new KeyValueMap(replies.get(replies.size() - 1))
				.getString("contextualizationContextChanged"));
		// With location off, the location rule scores 0 rather than being dropped.
		assertEquals(0.0, new JSONObject(scores.getString("office")).getDouble("Location"), 0.001);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both prompts share one tag: id 0 is location and id 1 is Wi-Fi.
		Notification locationPrompt = shadowOf(notifications).getNotification("guopiContextAgent", 0);
		Notification wifiPrompt = shadowOf(notifications).getNotification("guopiContextAgent", 1);
		assertEquals(app.getString(R.string.location_notification_title), locationPrompt.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.wifi_notification_title), wifiPrompt.extras.getString(Notification.EXTRA_TITLE));

		// Sending the content intent and idling must start the matching system settings screen.
		locationPrompt.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		wifiPrompt.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	/**
	 * Serves a temporary site with two files and asks a new download session to fetch both. files
	 * is a newline-separated list relative to baseurl. extra is echoed back in later replies.
	 */
	private String startDownload(GuopiClient client, String destination) throws Exception {
		File site = tmp.newFolder("site");
		Files.write(new File(site, "index.html").toPath(), "<p>widget</p>".getBytes("UTF-8"));
		new File(site, "img").mkdir();
		Files.write(new File(site, "img/icon.png").toPath(), new byte[] { 1, 2, 3 });
		server = new StubServer(site);

		String id = startModule(client, "download", false);
		// With ignoreAppend false, each download session gets an id starting with "download-".
		assertTrue(id.startsWith("download-"));
		KeyValueMap args = new KeyValueMap();
		args.put("baseurl", server.url() + "/");
		args.put("destination", destination);
		args.put("intent", "com.obsadex.android.guopi.service.GuopiService.WIDGET");
		args.put("extra", "guid-1");
		args.put("files", "index.html\nimg/icon.png");
		client.sendCommand(id, "get", args.toString());
		deliver();
		return id;
	}

	@Test
	public void pausedDownloadIsListedResumedAndDeleted() throws Exception {
		GuopiClient client = new GuopiClient(app);
		String id = startDownload(client, app.getFilesDir() + "/install/guid-1");
		String downloadId = awaitReply("start", 1).getString("downloadid");
		// Pausing after completion still must leave a .paused record and no .log file.
		awaitReply("complete", 1);
		client.sendCommand(id, "pause", "");
		deliver();
		String downloads = app.getFilesDir() + "/downloads/";
		assertTrue(FileUtils.canOpen(downloads + downloadId + ".paused"));
		assertFalse(new File(downloads + downloadId + ".log").exists());

		// the launcher's next start: a new session lists the paused downloads and resumes the first
		String session = startModule(client, "download", false);
		client.sendCommand(session, "list", "");
		deliver();
		// The list reply holds only the one paused download id.
		assertEquals(downloadId, lastReply("list").getString("list"));
		client.sendCommand(session, "resume", new KeyValueMap("downloadid", downloadId).toString());
		deliver();
		KeyValueMap resumed = lastReply("resume");
		assertEquals("true", resumed.getString("success"));
		// The resumed download carries the extra from the original request.
		assertEquals("guid-1", resumed.getString("extra"));
		assertEquals("true", awaitReply("complete", 2).getString("success"));

		// Both commands are queued and delivered together; delete must then remove the .paused
		// record and the downloaded path.
		client.sendCommand(session, "pause", "");
		client.sendCommand(session, "delete", new KeyValueMap("downloadid", downloadId).toString());
		deliver();
		assertEquals("true", lastReply("delete").getString("success"));
		assertFalse(new File(downloads + downloadId + ".paused").exists());
		assertFalse(new File(downloads + downloadId).exists());
	}
}
