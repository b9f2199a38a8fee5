/*
 * The launcher start fetches the server catalogue and installs com.example.notes and
 * com.example.clock, then shows a "Widgets updated" notification. Widget URLs are then sent as
 * install intents. An older installed version gets an update dialog, an equal version only a
 * toast, and a missing widget an install dialog. Installs finish asynchronously, so waitFor polls
 * the catalogue or the files while settling the launcher.
 */
package com.obsadex.android.guopi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obsadex.android.common.FileUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start fetches the catalogue from the server and installs what it lists; a widget URL
 * sent to the launcher is inspected, confirmed in a dialog, downloaded by the service and copied
 * into files/widgets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class WidgetInstallTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void serverCatalogueAndWidgetUrlsInstallWidgets() throws Exception {
		final GuopiActivity activity = launcher.start();
		final File notes = new File(activity.getFilesDir(), "widgets/com.example.notes");
		final File clock = new File(activity.getFilesDir(), "widgets/com.example.clock");
		waitFor(launcher, new Callable<Boolean>() {
			public Boolean call() {
				return WidgetCatalogue.instance.findWidgetByName("com.example.clock") != null
						&& WidgetCatalogue.instance.findWidgetByName("com.example.notes") != null;
			}
		});
		// Files from both widgets must exist, not only their catalogue entries.
		assertTrue(new File(notes, "index.html").exists() && new File(clock, "icon.png").exists());
		assertEquals("Notes", WidgetCatalogue.instance.findWidgetByName("com.example.notes").getTitle());
		Notification shown = Shadows.shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// The notification is looked up by id 1.
		assertEquals("Widgets updated", shown.tickerText);
		String base = launcher.server.url() + "/widgets/com.example.notes/";

		// an older version is installed: the URL offers the update
		String manifest = FileUtils.readText(new File(notes, "manifest.xml").getPath());
		// Rewriting the installed manifest's version to 1.0.0 makes it older than the 1.2.0 the
		// server offers.
		FileUtils.writeText(new File(notes, "manifest.xml").getPath(), manifest.replace("1.2.0", "1.0.0"));
		sendWidgetUrl(launcher, base);
		assertEquals("Update Notes?", confirm(launcher));
		waitFor(launcher, new Callable<Boolean>() {
			public Boolean call() {
				return "1.2.0".equals(WidgetCatalogue.instance.findWidgetByName("com.example.notes").getWidgetInfo().version);
			}
		});
		// The second send finds 1.2.0 installed, so it ends in a toast rather than a dialog.
		sendWidgetUrl(launcher, base);
		assertEquals("Notes is installed and up to date.", ShadowToast.getTextOfLatestToast());

		// a widget that is not installed: the URL offers to install it
		FileUtils.deleteRecursive(clock.getPath());
		// This URL has no trailing slash, unlike base above.
		sendWidgetUrl(launcher, launcher.server.url() + "/widgets/com.example.clock");
		assertEquals("Install Clock?", confirm(launcher));
		waitFor(launcher, new Callable<Boolean>() {
			public Boolean call() {
				return new File(clock, "manifest.xml").exists();
			}
		});
		assertTrue(new File(clock, "index.html").exists());
		// The download folder is empty once the widget has been moved into files/widgets.
		assertEquals(0, new File(activity.getFilesDir(), "downloads").list().length); // moved, nothing left behind
	}

	private static void sendWidgetUrl(Launcher launcher, String url) throws Exception {
		launcher.deliver(new Intent("com.obsadex.guopi.ACTION_INSTALL_WIDGET")
				.setData(Uri.parse("guopi://install?url=" + Uri.encode(url)))
				.putExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL", url));
	}

	/** Presses the positive button of the dialog shown and returns its title. */
	private static String confirm(Launcher launcher) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String title = Shadows.shadowOf(dialog).getTitle().toString();
		// Pressing the positive button starts the download, so settling 200 ms lets the work begin
		// before the test goes on.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		launcher.settle(200);
		return title;
	}

	private static void waitFor(Launcher launcher, Callable<Boolean> done) throws Exception {
		// Polling stops at the first true result or after 50 rounds of 200 ms settling.
		for (int i = 0; i < 50 && !done.call(); i++) {
			launcher.settle(200);
		}
		// The final check turns a timeout into a test failure.
		assertTrue(done.call());
	}
}
