/*
 * Checks ManifestParser on manifests that manifest() wraps around a fixed guid. Versions come back
 * as dotted three-digit fields, so plain string comparison orders them. applyManifest fills
 * WidgetSettings from a manifest file: the name matching the device language, set to zh through
 * the test's qualifiers; the style colour and title bar flag; and the start page of the first
 * entry point whose condition holds.
 */
package com.obsadex.android.guopi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obsadex.android.common.FileUtils;
import com.obsadex.android.guopi.ResourceUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The manifest rules the catalogue and the installer rest on: versions compare by number, the
 * name follows the device language, and the start page is the first entry point whose conditions
 * hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ManifestParserTest {

	@Test
	public void versionsCompareByNumber() {
		// The comparison is on the returned strings. In the three-digit form asserted below,
		// 1.10.0 reads 001.010.000 and 1.9.2 reads 001.009.002, so 10 beats 9 where a plain string
		// comparison of the raw versions would not.
		assertTrue(ManifestParser.getVersion(manifest("<version>1.10.0</version>", "")).compareTo(
				ManifestParser.getVersion(manifest("<version>1.9.2</version>", ""))) > 0);
		// A part that is not a number counts as 0, and missing parts are filled with zeros.
		assertEquals("002.000.000", ManifestParser.getVersion(manifest("<version>2.x</version>", "")));
		assertEquals("000.000.000", ManifestParser.getVersion("<manifest></manifest>"));
	}

	@Test
	public void manifestGivesLocalizedNameAndFirstMatchingEntryPoint() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// applyManifest reads resources through ResourceUtils, so a context is set first and
		// cleared at the end.
		ResourceUtils.setContext(app);
		File file = new File(app.getFilesDir(), "manifest.xml");
		// No screen in the test reaches a width of 100000, so the first entry point fails its
		// condition and the start page comes from the second, which has none.
		FileUtils.writeText(file.getPath(), manifest("<name>Clock</name><name lang=\"zh\">时钟</name>",
				"<style><color>#112233</color><showtitlebar>false</showtitlebar></style><entrypoints>"
				+ "<entrypoint><condition>ScreenWidth &gt;= 100000</condition><targetpage>wide.html</targetpage></entrypoint>"
				+ "<entrypoint><targetpage>narrow.html</targetpage></entrypoint></entrypoints>"));
		WidgetSettings settings = ManifestParser.applyManifest(new WidgetSettings(app), file);
		assertEquals("时钟", settings.title);
		// The colour #112233 gains full alpha, giving 0xff112233.
		assertEquals(0xff112233, settings.color);
		assertFalse(settings.titleBarVisible);
		// The manifest says nothing about refresh, so allowRefresh keeps its default of true.
		assertTrue(settings.allowRefresh);
		assertEquals("narrow.html", settings.getStartPage());
		ResourceUtils.clearContext();
	}

	private static String manifest(String widget, String rest) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><manifest><widget><guid>com.example.w</guid>" + widget
				+ "</widget>" + rest + "</manifest>";
	}
}
