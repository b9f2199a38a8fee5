package com.obsadex.android.guopi.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsadex.android.guopi.activities.Launcher;
import com.obsadex.android.guopi.activities.SystemWallpaperShadow;
import com.obsadex.android.guopi.appwidget.Home;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A widget's page asks for a file on the net: it is fetched into files/cache/<host>/<path>, recorded
 * in cache.db and served from there next time. At a start 31 days later, the launcher's cleanup
 * (CacheCleanupThread) removes the stale file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWallpaperShadow.class, qualifiers = "w400dp-h640dp")
public class WidgetCacheTest {

	@Rule
	public final Launcher launcher = new Launcher();

	/** Waits up to 10 s for the background threads to give the file this length (0: gone). */
	private static void waitFor(File file, long length) throws Exception {
		// 1000 × 10 ms = 10 s; on timeout it returns quietly and the assertions after it fail.
		for (int i = 0; i < 1000 && file.length() != length; i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void fetchedFileIsServedFromTheCacheAndRemovedWhenStale() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WebView web = Home.webView(new Home(launcher).place("com.example.notes"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		String url = launcher.server.url() + "/ocean/reef.png";
		File cached = new File(app.getFilesDir(), "cache/" + url.substring("http://".length()));
		byte[] reef = Files.readAllBytes(new File("stubs/data/store/ocean/reef.png").toPath());

		// Not yet cached: null lets the web view load the file itself while the fetch runs in the
		// background.
		assertNull(client.shouldInterceptRequest(web, url));
		waitFor(cached, reef.length);
		// The second request is answered from the cached file, byte for byte.
		assertArrayEquals(reef, client.shouldInterceptRequest(web, url).getData().readAllBytes());

		// 31 days pass (the record's time is moved back), and the launcher starts again
		launcher.close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cache.db").getPath(), null, 0);
		// 31 days are 2,678,400,000 ms, past int's 2,147,483,647, so the product must be long.
		db.execSQL("UPDATE cache SET time = time - ?", new Object[] { 31L * 24 * 60 * 60 * 1000 });
		db.close();
		launcher.start();
		// The cleanup runs in the background after the start, so the file is only polled for.
		waitFor(cached, 0);
		assertFalse(cached.exists());
	}
}
