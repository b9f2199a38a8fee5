/*
 * Starts the launcher with the server catalogue pointed at an offline path and one widget already
 * copied into files/widgets. It then checks the guids the catalogue lists, in order. The installed
 * clock's settings must come from its manifest, and the bundled welcome widget must get a base URL
 * and have its manifest copied into files/widgets.
 */
package com.obsadex.android.guopi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obsadex.android.common.FileUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.widgets.utility.AppLauncherWidget;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The local widget catalogue holds the built-in widgets, then every widget folder of
 * files/widgets and of assets/widgets, each read from its manifest.xml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class WidgetCatalogueTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void catalogueListsBuiltInsInstalledAndBundledWidgets() throws Exception {
		// no catalogue from the server here; one widget is installed already
		WidgetCatalogue.catalogueHost = launcher.server.url() + "/offline";
		File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "widgets/com.example.clock");
		// The stub folder is copied before start so the clock counts as already installed.
		FileUtils.copyDirectory("stubs/data/widgets/com.example.clock", installed.getPath());
		GuopiActivity activity = launcher.start();

		ArrayList list = WidgetCatalogue.instance.getWidgetList();
		String guids = "";
		for (Object widget : list) {
			guids += ((WidgetCatalogue2) widget).getGuid() + " ";
		}
		// The expected order is the app launcher widget, com.teknision.devapi, the installed
		// clock, then the bundled welcome widget.
		assertEquals(AppLauncherWidget.appLauncherId + " com.teknision.devapi com.example.clock com.obsadex.widgets.welcome ",
				guids);
		// Looking up the app launcher id returns the built-in AppLauncherWidget object itself.
		assertTrue(WidgetCatalogue.instance.findWidgetByName(AppLauncherWidget.appLauncherId) instanceof AppLauncherWidget);

		// Index 2 is the installed clock; every value below comes from its manifest.xml.
		WidgetSettings clock = ((WidgetCatalogue2) list.get(2)).getWidgetInfo();
		assertEquals("Clock", clock.title);
		assertEquals(0xff2a7fd4, clock.color);
		assertTrue(clock.allowRefresh);
		assertFalse(clock.configurable);
		assertTrue(clock.titleBarVisible);
		assertEquals("1.0.0", clock.version);
		assertEquals("index.html", clock.getStartPage());
		assertNotNull(clock.icon);

		WidgetCatalogue2 welcome = (WidgetCatalogue2) list.get(3);
		assertEquals("Welcome", welcome.getTitle());
		assertEquals("http://widgets.example/widgets/com.obsadex.widgets.welcome/", welcome.getBaseUrl());
		assertNotNull(welcome.getWidgetInfo().icon);
		// Listing the bundled widget leaves its manifest in files/widgets.
		assertTrue(new File(activity.getFilesDir(), "widgets/com.obsadex.widgets.welcome/manifest.xml").exists());
	}
}
