/*
 * Queries and updates AppClassificationProvider through the application's ContentResolver, the way
 * another app would. ask() reads one package's class, the whole table and search suggestions. It
 * then updates that class and checks that only this row changed. The first call runs before the
 * launcher starts and the second after, with the drawer's grouping checked in between. The changed
 * classification for one package then has to show up in LaunchableAppCatalogue.
 */
package com.obsadex.android.guopi.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another app's view of the app classification: per package, whole table, suggestions, updates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class AppClassificationProviderTest {

	/**
	 * Paths under this authority select a single row, the whole table, or suggestions.
	 */
	private static final String AUTHORITY = "content://com.obsadex.android.guopi.appclassification/";

	@Rule
	public final Launcher launcher = new Launcher();

	@Test
	public void answersThroughResolver() throws Exception {
		// before the launcher's first start: mm moves from social (7) to tools (5)
		ask("com.tencent.mm", 7, 5, "tencent", "com.tencent.mm com.tencent.mobileqq com.tencent.tmgp.sgame");
		// the drawer groups by the same table: mm is now a tool, with Settings
		launcher.start();
		LaunchableAppCatalogue catalogue = LaunchableAppCatalogue.peekInstance();
		// The category key is the drawer's label literal. Settings sits in the same group, as the
		// moved package now does.
		List tools = (List) catalogue.getCategories().get("实用工具");
		assertTrue(tools.contains(catalogue.getEntryByClass("com.tencent.mm.Main")));
		assertTrue(tools.contains(catalogue.getEntryByClass("com.android.settings.Settings")));
		// after the start
		ask("com.android.settings", 5, 7, "settin", "com.android.settings");
	}

	/**
	 * The argument was is the class expected before the update, now the class written, part the
	 * suggestion query, and suggested the expected package names in cursor order.
	 */
	private static void ask(String pkg, int was, int now, String part, String suggested) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri row = Uri.parse(AUTHORITY + "appclassification/" + pkg);
		Uri all = Uri.parse(AUTHORITY + "appclassifications");
		assertEquals("" + was, rows(resolver, row, "classification"));
		String table = rows(resolver, all, "packagename", "classification");
		// Each row gives two tokens, package and class, so 66 tokens means 33 rows, as long as no
		// value holds a space.
		assertEquals(33 * 2, table.split(" ").length);
		// The suggestion query matches packages by the text part, so "settin" finds the settings
		// package.
		assertEquals(suggested, rows(resolver, Uri.parse(AUTHORITY + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + part),
				SearchManager.SUGGEST_COLUMN_TEXT_1));
		ContentValues values = new ContentValues();
		values.put("classification", now);
		// The provider must report exactly one updated row.
		assertEquals(1, resolver.update(row, values, null, null));
		// The table must match the earlier snapshot except for this package's pair, e.g.
		// "com.android.settings 5" becoming "com.android.settings 7".
		assertEquals(table.replace(pkg + " " + was, pkg + " " + now), rows(resolver, all, "packagename", "classification"));
	}

	/**
	 * Joins the named columns of every row with single spaces and trims, so an empty cursor gives
	 * "". The cursor is closed only after a full pass.
	 */
	private static String rows(ContentResolver resolver, Uri uri, String... columns) {
		Cursor cursor = resolver.query(uri, null, null, null, null);
		StringBuilder text = new StringBuilder();
		while (cursor.moveToNext()) {
			for (String column : columns) {
				text.append(' ').append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
			}
		}
		cursor.close();
		return text.toString().trim();
	}
}
