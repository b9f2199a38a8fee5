package com.obsadex.android.guopi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.obsadex.android.common.FileUtils;
import com.obsadex.stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetCacheTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(WebResourceResponse response) throws Exception {
		return new String(response.getData().readAllBytes(), "UTF-8");
	}

	@Test
	public void servesWidgetFilesFromCacheAssetsAndNetworkThenCleansUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File host = tmp.newFolder("host");
		new File(host, "img").mkdirs();
		Files.write(new File(host, "img/logo.png").toPath(), "logo-bytes".getBytes("UTF-8"));
		StubServer server = new StubServer(host);
		try {
			File files = app.getFilesDir();
			new File(files, "widgets/common").mkdirs();
			Files.write(new File(files, "widgets/common/index.html").toPath(), "<p>widget</p>".getBytes("UTF-8"));

			String base = server.url() + "/widgets/common/";
			WebView view = new WebView(app);
			WidgetCache cache = new WidgetCache(app);
			cache.setWebView(view);
			cache.load("common", base, "index.html");
			assertEquals(base + "index.html", shadowOf(view).getLastLoadedUrl());
			BaseWidgetWebViewClient client = new BaseWidgetWebViewClient(cache);

			// the widget's base URL maps to files/widgets/<guid>/
			WebResourceResponse page = client.shouldInterceptRequest(view, base + "index.html");
			assertEquals("text/html", page.getMimeType());
			assertEquals("<p>widget</p>", read(page));

			// a file missing there is copied from the assets' widgets/<guid>/
			WebResourceResponse css = client.shouldInterceptRequest(view, base + "common.css");
			assertEquals("text/css", css.getMimeType());
			assertTrue(read(css).startsWith("body {"));
			assertTrue(new File(files, "widgets/common/common.css").isFile());

			// another URL goes to the network once, and is fetched into files/cache/<host>/<path>
			String logo = server.url() + "/img/logo.png";
			File cached = new File(files, "cache/" + server.url().substring(7) + "/img/logo.png");
			assertNull(client.shouldInterceptRequest(view, logo));
			for (int i = 0; i < 500 && cached.length() < 10; i++) {
				Thread.sleep(10);
			}
			assertEquals("logo-bytes", read(client.shouldInterceptRequest(view, logo)));

			// cache.db recorded it (and not the widget's own files): the stale-entry sweep of
			// activities.CacheCleanupThread removes it with its file
			CacheDatabase db = new CacheDatabase();
			db.open(app);
			assertTrue(db.getOldPaths(30L, 0L).isEmpty());
			Thread.sleep(5);
			ArrayList old = db.getOldPaths(0L, 1L);
			assertEquals(Arrays.asList(cached.getPath()), old);
			db.remove(cached.getPath());
			assertFalse(cached.exists());
			assertTrue(db.getOldPaths(0L, 1L).isEmpty());

			// fetched again, then cleared as GuopiActivity.clearWebCache does on a version change
			assertNull(client.shouldInterceptRequest(view, logo));
			for (int i = 0; i < 500 && cached.length() < 10; i++) {
				Thread.sleep(10);
			}
			ManifestFetcher fetcher = new ManifestFetcher(app);
			fetcher.start();
			assertTrue(fetcher.deleteCached("$/cache"));
			fetcher.close();
			CacheCleaner cleaner = new CacheCleaner();
			cleaner.init(app);
			cleaner.run();
			cleaner.release();
			assertFalse(new File(files, "cache").exists());
			Thread.sleep(5);
			assertTrue(db.getOldPaths(0L, 1L).isEmpty());
			db.close();
			assertTrue(FileUtils.canOpen(new File(files, "widgets/common/index.html").getPath()));
		} finally {
			server.stop();
		}
	}
}
