package com.obsadex.android.guopi.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;

import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.contextualization.editor.GeocoderShadow;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.core.RootMode;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.dashboard.DashboardLayout;
import com.obsadex.android.guopi.home.content.FolderGridView;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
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
import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the launcher the way its users do (the home screen's launcher activity), with the
 * stand-ins of stubs/ on loopback and the settings pointing at them, and plays the system's part:
 * installed apps, the sticky battery state, and the delivery of the app's started service intents
 * to GuopiService. As a JUnit rule (@Rule public final Launcher launcher = new Launcher()) it
 * stops after each test even when the test fails, so no launcher outlives its test.
 */
public class Launcher extends ExternalResource {

	/** Installed apps: package/activity and label; the first ones are those assets/dashboards name. */
	public static final String[][] APPS = {
			{ "com.android.browser/com.android.browser.BrowserActivity", "Browser" },
			{ "com.android.settings/com.android.settings.Settings", "Settings" },
			{ "com.android.calendar/com.android.calendar.AllInOneActivity", "Calendar" },
			{ "com.android.email/com.android.email.activity.Welcome", "Email" },
			{ "com.example.mail/com.example.mail.Main", "mail" },
			{ "com.example.camera/com.example.camera.Main", "camera" },
			{ "com.tencent.mm/com.tencent.mm.Main", "mm" } };

	public StubServer server;
	public final FeedbackFormHandler feedback = new FeedbackFormHandler();
	public ActivityController<GuopiActivity> controller;
	private ServiceController<GuopiService> service;
	private int startId = 0;
	private boolean stopped = false;

	/**
	 * Set up here and wrapped unchecked, so the field initializer in tests need not handle checked
	 * exceptions.
	 */
	public Launcher() {
		try {
			setUp();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void setUp() throws Exception {
		// Relative paths resolve against the working directory, so tests run from the project
		// directory.
		server = new StubServer(new File("stubs/data/store"));
		server.handle("/wallpapers/", new WallpaperStoreHandler(server.root()));
		new WidgetCatalogueHandler(new File("stubs/data/widgets")).install(server);
		server.handle("/feedback/ajax/", feedback);
		server.handle("/staticimage", new StaticMapHandler());
		// These static settings are pointed at the local server before any activity starts.
		OnlineUrlBuilder.storeUrl = server.url();
		WidgetCatalogue.catalogueHost = server.url();
		FeedbackActivity.feedbackUrl = server.url() + "/feedback/ajax/";
		LocationPickerView.mapHost = server.url();

		Application app = RuntimeEnvironment.getApplication();
		for (String[] installed : APPS) {
			install(installed[0], installed[1]);
		}
		// Sticky, so a receiver registering later still gets 80 of 100, that is 80%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** Installs a launcher app (package/activity) with its label in Robolectric's package manager. */
	public static void install(String activity, String label) {
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Split at "/": "com.example.mail/com.example.mail.Main" gives package com.example.mail
		// and class com.example.mail.Main.
		ComponentName component = ComponentName.unflattenFromString(activity);
		String pkg = component.getPackageName();
		ActivityInfo info = new ActivityInfo();
		info.name = component.getClassName();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.nonLocalizedLabel = label;
		pm.addOrUpdateActivity(info);
		// The MAIN/LAUNCHER filter makes the app appear in launcher queries.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
	}

	/** Create, start and resume GuopiActivity, then run until the home screen has settled. */
	public GuopiActivity start() throws Exception {
		controller = Robolectric.buildActivity(GuopiActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		settle(3000);
		// the wallpaper's load puts up the touch-blocking modal for up to 5 s: wait until it's gone
		for (int i = 0; i < 60 && controller.get().dashboardView != null && controller.get().dashboardView.isModalShown(); i++) {
			// At most 60 steps of 100 ms, so up to 6 s after the first 3 s.
			settle(100);
		}
		return controller.get();
	}

	/** Hands an intent to the running launcher (singleTask: onNewIntent), then settles. */
	public void deliver(Intent intent) throws Exception {
		controller.newIntent(intent);
		settle(1000);
	}

	/** The home screen's mode (RootView.mode). */
	public RootMode mode() throws Exception {
		// Read by reflection because the field is private.
		Field mode = RootView.class.getDeclaredField("mode");
		mode.setAccessible(true);
		return (RootMode) mode.get(controller.get().dashboardView);
	}

	/**
	 * Runs the service and the main looper for ms milliseconds of the looper's clock, in steps of
	 * 100 ms however fast the machine is. Each step lasts at least as long in real time, and while
	 * a background thread still runs, up to 1 s, so that its work is done and posted before the
	 * looper's clock moves on.
	 */
	public void settle(long ms) throws Exception {
		// settle(250) runs steps of 100, 100 and 50 ms.
		for (long done = 0; done < ms; done += 100) {
			long step = Math.min(100, ms - done);
			long start = System.currentTimeMillis();
			// Service intents started in the previous step are delivered before the looper moves
			// on.
			deliverServices();
			ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
			// Sleeps at least once, so background threads get time even when the step is 0.
			do {
				Thread.sleep(5);
			} while (System.currentTimeMillis() < start + step
					|| (backgroundRuns() && System.currentTimeMillis() < start + 1000));
		}
		// A last pass runs what is due at the final clock time.
		deliverServices();
		ShadowLooper.idleMainLooper();
	}

	/** Whether a thread the app started (in this thread's group) runs, other than a selector's wait. */
	private static boolean backgroundRuns() {
		// Ten spare slots, since threads can start between activeCount and enumerate, which drops
		// any extra.
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		// false: only this group, not its subgroups.
		int count = Thread.currentThread().getThreadGroup().enumerate(threads, false);
		for (int i = 0; i < count; i++) {
			if (threads[i] != Thread.currentThread() && threads[i].getState() == Thread.State.RUNNABLE) {
				StackTraceElement[] stack = threads[i].getStackTrace();
				// A thread waiting in EPoll reports RUNNABLE while blocked, so it does not count;
				// an empty stack counts as running.
				if (stack.length == 0 || !stack[0].getClassName().equals("sun.nio.ch.EPoll")) {
					return true;
				}
			}
		}
		return false;
	}

	private void deliverServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
			// The service is created once from the first intent; later intents reuse it until
			// close().
			if (service == null) {
				service = Robolectric.buildService(GuopiService.class, started).create();
			}
			// startId increases with each delivery, as the system numbers them.
			service.withIntent(started).startCommand(0, ++startId);
		}
	}

	/**
	 * A finger moved from (x1, y1) to (x2, y2) over the window, one move each 16 ms, then lifted.
	 * Meanwhile animation frames run only as these steps move the looper's clock, as on a device;
	 * otherwise Robolectric moves its clock on by itself for each frame, and a press animation
	 * would turn the swipe into a long press. The events carry their own times, since background
	 * threads that sleep still move the clock on.
	 */
	public void swipe(float x1, float y1, float x2, float y2, int steps) {
		View window = controller.get().getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		ShadowChoreographer.setPaused(true);
		try {
			touch(window, down, down, MotionEvent.ACTION_DOWN, x1, y1);
			for (int i = 1; i <= steps; i++) {
				ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
				// With steps 4 from x 0 to 100: moves at 25, 50, 75 and 100, at 16, 32, 48 and 64
				// ms.
				touch(window, down, down + 16 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps,
						y1 + (y2 - y1) * i / steps);
			}
			// The finger lifts 8 ms after the last move.
			touch(window, down, down + 16 * steps + 8, MotionEvent.ACTION_UP, x2, y2);
		} finally {
			// Unpaused in finally, so a failing dispatch leaves frames running for later tests.
			ShadowChoreographer.setPaused(false);
		}
	}

	/** A finger held still at (x, y) for ms milliseconds, then lifted. */
	public void press(float x, float y, long ms) {
		View window = controller.get().getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		touch(window, down, down, MotionEvent.ACTION_DOWN, x, y);
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
		// The up time comes from the clock after idling, so the hold lasts ms on the looper's
		// clock.
		touch(window, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View window, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		window.dispatchTouchEvent(event);
		// The event is dispatched synchronously, so it can be recycled right after.
		event.recycle();
	}

	/** Closes the launcher (pause, stop, destroy) and its service; start() may follow on the same files. */
	public void close() throws Exception {
		if (controller != null) {
			// The settle lets work posted by pause, stop and destroy finish.
			controller.pause().stop().destroy();
			settle(200);
			controller = null;
		}
		// Destroyed after the activity; onDestroy stops every module.
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** Closes the launcher and stops the stand-ins. */
	public void stop() throws Exception {
		close();
		// stop() can run twice (by the test and by after()); the server is stopped once.
		if (!stopped) {
			stopped = true;
			server.stop();
		}
	}

	/** The system's wallpaper and the geocoder's places start empty in each test. */
	@Override
	protected void before() {
		// Static state left by an earlier test is reset.
		SystemWallpaperShadow.shown = null;
		SystemWallpaperShadow.xOffset = 0;
		GeocoderShadow.places.clear();
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (Exception e) {
			// Wrapped because after() cannot throw checked exceptions.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Draws the window into a PNG file, over the system wallpaper the launcher set (as the system
	 * draws it behind a Theme.Wallpaper window: scaled to the screen's height, scrolled by the
	 * offset the home screen gave).
	 */
	public static void screenshot(View root, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Bitmap wallpaper = SystemWallpaperShadow.shown;
		if (wallpaper != null) {
			// A 960×800 wallpaper in a 480×800 window: scale max(1, 0.5) = 1.
			float scale = Math.max((float) root.getHeight() / wallpaper.getHeight(),
					(float) root.getWidth() / wallpaper.getWidth());
			// With that example and xOffset 0.5, left = -0.5 × (960 − 480) = -240.
			float left = -SystemWallpaperShadow.xOffset * (wallpaper.getWidth() * scale - root.getWidth());
			canvas.drawBitmap(wallpaper, null, new RectF(left, 0, left + wallpaper.getWidth() * scale,
					wallpaper.getHeight() * scale), null);
		}
		// drawn as a device draws it (hardware rendering: each view's canvas is its own size)
		Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The copy completes on the main looper, which the idle below runs.
		PixelCopy.request(activityOf(root).getWindow(), window, result -> { }, new Handler(Looper.getMainLooper()));
		ShadowLooper.idleMainLooper();
		canvas.drawBitmap(window, 0, 0, null);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static Activity activityOf(View root) {
		// A view whose context is not an activity is searched through its first child until an
		// activity's context is found.
		if (root instanceof ViewGroup && !(root.getContext() instanceof Activity)) {
			return activityOf(((ViewGroup) root).getChildAt(0));
		}
		return (Activity) root.getContext();
	}

	/** What the home screen shows: the dashboard, its page, its widgets, the shelf's apps. */
	public static String describe() {
		Dashboard dashboard = RootView.dashboard;
		if (dashboard == null || dashboard.getDashboard() == null) {
			return "no dashboard";
		}
		Page page = dashboard.getDashboard();
		StringBuilder text = new StringBuilder();
		text.append("dashboards:");
		for (Object each : Model.getInstance(dashboard.getContext()).getPageSet().getPages()) {
			text.append(" [").append(((Page) each).name).append("]");
		}
		// The page number counts from 1; indexOf gives -1 when the current page is not in the
		// list, which prints as 0.
		text.append("\ndashboard: ").append(page.name).append(" (wallpaper ").append(dashboard.getWallpaper())
				.append(")\npage: ").append(dashboard.getPages().indexOf(dashboard.getCurrentPage()) + 1)
				.append(" of ").append(dashboard.getPages().size()).append("\nwidgets:");
		DashboardLayout current = dashboard.getCurrentPage();
		// With no current page no widgets are listed.
		for (int i = 0; current != null && i < current.getChildCount(); i++) {
			if (current.getChildAt(i) instanceof WidgetLayout) {
				text.append(" [").append(((WidgetLayout) current.getChildAt(i)).getTitle()).append("]");
			}
		}
		text.append("\nshelf (recent apps):");
		for (Object item : FolderGridView.recentItems) {
			text.append(" [").append(((IconItem) item).getTitle()).append("]");
		}
		text.append("\ndashboard's apps:");
		// Null until the dashboard has cached its apps.
		if (page.getCachedItems(false) != null) {
			for (Object item : page.getCachedItems(false)) {
				text.append(" [").append(((IconItem) item).getTitle()).append("]");
			}
		}
		return text.toString();
	}
}
