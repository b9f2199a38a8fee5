package com.obsadex.android.guopi.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.core.RootView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * At the launcher's start the catalogue lists the installed apps in the background, sorts
 * them, groups them by assets/appclassify.db, tells its observers (the home screen is built on the
 * first change) and extracts an icon too small to use into a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class LaunchableAppCatalogueTest {

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void start() throws Exception {
		// 48 px, smaller than the 96 px requested below, so the icon counts as too small to scale
		// up.
		Bitmap small = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		small.eraseColor(0xff3366cc);
		// Registered before the start, since the catalogue lists the apps and their icons when the
		// launcher starts.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIcon(
				new ComponentName("com.example.mail", "com.example.mail.Main"), new BitmapDrawable(small));
		GuopiActivity activity = launcher.start();

		LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();
		// The listing must be ready once start returns, even though it runs in the background.
		assertTrue(catalogue.isReady());
		List<String> titles = new ArrayList<String>();
		for (Object app : catalogue.getApps()) {
			titles.add(((ShortcutItem) app).getTitle());
		}
		// The sort ignores case: "camera" falls between "Calendar" and "Email", and "mail" comes
		// after "Email".
		assertEquals("[Browser, Calendar, camera, Email, mail, mm, Settings]", titles.toString());
		// appclassify.db: com.tencent.mm is social (7), com.android.settings a tool (5); unknown packages are "other"
		assertEquals("mm", ((ShortcutItem) ((List) catalogue.getCategories().get("社交聊天")).get(0)).getTitle());
		assertTrue(((List) catalogue.getCategories().get("实用工具")).contains(catalogue.getEntryByClass("com.android.settings.Settings")));
		assertTrue(((List) catalogue.getCategories().get("其它应用")).contains(catalogue.getEntryByClass("com.example.camera.Main")));
		// the first onChanged built the home screen, whose drawer holds the apps
		assertNotNull(activity.dashboardView);
		assertNotNull(RootView.appDrawer.getAppsGridView().getCellBounds(catalogue.getEntryByClass("com.example.mail.Main")));

		// a 48 px icon is too small to scale up: it is extracted to files/apps/<package>/<class>/<version>/icon.png
		ShortcutItem mail = catalogue.getEntryByClass("com.example.mail.Main");
		mail.loadIcon(activity, 96, 96, true);
		launcher.settle(500);
		File icon = new File(activity.getFilesDir(), "apps/com.example.mail/com.example.mail.Main/0/icon.png");
		assertTrue(icon.exists());
		// The bitmap stays 48 px wide; it is not scaled up to the 96 asked for.
		assertEquals(48, mail.icon.getBitmap().getWidth());
		assertTrue(mail.iconLoaded);
	}
}
