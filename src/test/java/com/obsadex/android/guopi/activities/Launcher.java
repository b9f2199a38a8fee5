package com.obsadex.android.guopi.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import com.obsadex.android.guopi.schedule.LocationPickerView;
import com.obsadex.android.guopi.menu.FeedbackActivity;
import com.obsadex.android.guopi.service.GuopiService;
import com.obsadex.android.guopi.themes.wallpaper.base.OnlineUrlBuilder;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.stubs.FeedbackFormHandler;
import com.obsadex.stubs.StaticMapHandler;
import com.obsadex.stubs.StubServer;
import com.obsadex.stubs.WallpaperStoreHandler;
import com.obsadex.stubs.WidgetCatalogueHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the launcher the way its users do (the home screen's launcher activity), with the
 * stand-ins of stubs/ on loopback and the settings pointing at them, and plays the system's part:
 * installed apps, the sticky battery state, and the delivery of the app's started service intents
 * to GuopiService.
 */
public class Launcher {

	public static final String[] APPS = { "com.example.mail", "com.example.camera", "com.tencent.mm" };

	public final StubServer server;
	public final FeedbackFormHandler feedback = new FeedbackFormHandler();
	public ActivityController<GuopiActivity> controller;
	private ServiceController<GuopiService> service;
	private int startId = 0;

	public Launcher() throws Exception {
		server = new StubServer(new File("stubs/data/store"));
		server.handle("/wallpapers/", new WallpaperStoreHandler(server.root()));
		new WidgetCatalogueHandler(new File("stubs/data/widgets")).install(server);
		server.handle("/feedback/ajax/", feedback);
		server.handle("/staticimage", new StaticMapHandler());
		OnlineUrlBuilder.storeUrl = server.url();
		WidgetCatalogue.catalogueHost = server.url();
		FeedbackActivity.feedbackUrl = server.url() + "/feedback/ajax/";
		LocationPickerView.mapHost = server.url();

		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
		for (String pkg : APPS) {
			ComponentName component = new ComponentName(pkg, pkg + ".Main");
			ActivityInfo info = new ActivityInfo();
			info.name = component.getClassName();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
			pm.addOrUpdateActivity(info);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(component, filter);
		}
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** Create, start and resume GuopiActivity, then run until the home screen has settled. */
	public GuopiActivity start() throws Exception {
		controller = Robolectric.buildActivity(GuopiActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		settle(3000);
		return controller.get();
	}

	/** Runs the main looper, background threads and the service for about ms milliseconds. */
	public void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			deliverServices();
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		deliverServices();
		ShadowLooper.idleMainLooper();
	}

	private void deliverServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(GuopiService.class, started).create();
			}
			service.withIntent(started).startCommand(0, ++startId);
		}
	}

	public void stop() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
			settle(200);
		}
		if (service != null) {
			service.destroy();
		}
		server.stop();
	}

	/** Draws the window into a PNG file. */
	public static void screenshot(View root, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
