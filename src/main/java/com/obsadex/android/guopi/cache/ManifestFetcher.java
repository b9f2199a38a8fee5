/*
 * Maps widget and remote URLs to files under the app's files directory, records cacheable paths in
 * CacheDatabase, starts background downloads and serves cached files to a WebView. toCachePath
 * turns a URL into a local path and rejects any path outside the files directory. cache then
 * records the path, opening and closing the database around each insert, and hands it to
 * FileDownloader. copyAsset fills a missing file from the bundled assets, using the path that
 * resolveUrl gives. loadResponse wraps a file's bytes for WebView.
 */
package com.obsadex.android.guopi.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.obsadex.android.common.FileDownloader;
import com.obsadex.android.common.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ManifestFetcher {
	private CacheDatabase database = null;

	private Context context = null;
	private String cacheRoot = "";

	public ManifestFetcher(Context context) {
		this.context = context;
		database = new CacheDatabase();
		cacheRoot = FileUtils.getFilesDirPath(context);
	}

	/**
	 * Once cacheRoot is removed, a path that starts with /widgets/ or the common store folder is
	 * not recorded in the database; cache still downloads it.
	 */
	private boolean isCacheable(String path) {
		String widgetsDirectory = "/widgets/";
		String resourceCommon = "/cache/aiguopi.com/widgets_store/common/";

		String partial = path.replace(cacheRoot, "");

		return (partial.startsWith(widgetsDirectory) == false && partial
				.startsWith(resourceCommon) == false);
	}

	/**
	 * Each name under the widgets asset folder has its cached copy deleted. The next
	 * WidgetCache.resolvePath then finds no file and copies the bundled asset again.
	 */
	public void preloadAssets() {
		try {
			String[] paths = context.getAssets().list("widgets");

			for (int i = 0, c = paths.length; i < c; i++) {
				deleteCached("$/widgets/" + paths[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void cache(String url, String uid, String baseURL) {
		String path = toCachePath(url, uid, baseURL);
		// An empty path means toCachePath rejected the URL, so nothing is recorded or downloaded.
		if (path.length() == 0)
			return;
		boolean cache = isCacheable(path);

		if (cache) {
			try {
				database.open(context);
				database.insert(baseURL, path);
				database.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		FileDownloader.downloadInBackground(url, path);
	}

	public void cache(String url, String uid, String baseURL, boolean overWrite) {
		// URLs that contain a query string are skipped entirely.
		if (url.contains("?") == false) {
			String path = toCachePath(url, uid, baseURL);
			if (path.length() == 0)
				return;

			if (overWrite) {
				boolean cache = isCacheable(path);

				if (cache) {
					try {
						database.open(context);
						database.insert(baseURL, path);
						database.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				FileDownloader.downloadInBackground(url, path);
			} else {
				boolean cache = isCacheable(path);

				if (cache) {
					try {
						database.open(context);
						database.insert(baseURL, path);
						database.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				FileDownloader.downloadInBackground(url, path);
			}
		}
	}

	/** Opens the cache database; close() closes it again. */
	public void start() {
		database.open(context);
	}

	public boolean deleteCached(String url) {
		String local = toLocalPath(url);

		Log.d("GuopiDebug.CacheUtils", local);
		FileUtils.deleteRecursive(local);

		return FileUtils.canOpen(local) == false;
	}

	/**
	 * Works like toCachePath but keeps the "$" prefix, has no null handling and does no
	 * containment check. It gives the form that copyAsset expects.
	 */
	public String resolveUrl(String url, String uid, String baseURL) {
		String baseUri = "$/widgets/" + uid;
		String path = url.replaceFirst("(?i)" + baseURL, "");

		if (path.contains("http://")) {
			path = path.replaceFirst("(?i)http://", "");
			baseUri = "$/cache";
		}

		if (path.contains("https://")) {
			path = path.replaceFirst("(?i)https://", "");
			baseUri = "$/cache";
		}

		path = baseUri + "/" + path;
		return path;
	}

	public void close() {
		try {
			if (database != null) {
				database.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		context = null;
	}

	public void copyAsset(String path) {
		// For example, "$/widgets/abc/a.png" reads asset widgets/abc/a.png and writes
		// filesDir/widgets/abc/a.png, creating the parent folders first. Any failure is ignored.
		String relPath = path.replace("$/", "").replaceAll("\n", "");
		relPath = toLocalPath(relPath);
		String copyPath = toLocalPath(path);
		if (!isInsideFilesDir(copyPath))
			return;

		InputStream in = null;
		OutputStream out = null;
		try {
			AssetManager assetManager = context.getAssets();
			in = assetManager.open(relPath);

			String copyParent = FileUtils.getParentPath(copyPath);
			File copyParentFile = new File(copyParent);
			copyParentFile.mkdirs();

			out = new FileOutputStream(new File(copyPath));

			byte[] buffer = new byte[1024];
			int read;

			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}

			out.close();
		} catch (Exception ex) {
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ex) {
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
			}
		}
	}

	public String toLocalPath(String uri) {
		String localPath = uri;

		// a leading "$" stands for the app's files directory
		String baseDirectory = FileUtils.filesDir(context).getAbsolutePath();
		if (baseDirectory != null) {
			String firstChar = localPath.substring(0, 1);
			if (firstChar.equals("$")) {
				String remaining = localPath.substring(1);
				localPath = baseDirectory + remaining;
			}
		}

		// the query string is kept as a Base64 file name suffix
		if (localPath.contains("?")) {
			int index = localPath.indexOf("?");
			String params = localPath.substring(index + 1);

			// For example, ".../a.js?v=1" becomes ".../a.js." followed by the Base64 of "v=1".
			// Base64.DEFAULT can wrap lines, so the next line removes the newlines.
			params = params = (localPath.substring(0, index)) + "."
					+ Base64.encodeToString(params.getBytes(), Base64.DEFAULT);
			localPath = params.replaceAll("\n", "");
		}

		return localPath;
	}

	public String toCachePath(String url, String uid, String baseURL) {
		if (url == null)
			url = "";
		if (uid == null)
			uid = "";

		String baseUri = "$/widgets/" + uid;

		String path = url;
		if (baseURL != null)
			path = path.replaceFirst("(?i)" + baseURL, "");

		// For this uid the base URL is ignored, and the whole URL without its scheme goes under
		// $/cache.
		if (uid.compareToIgnoreCase("com.teknision.common") == 0) {
			path = url.replace("http://", "");
			path = path.replace("https://", "");
			baseUri = "$/cache";
		}

		if (path.contains("http://")) {
			path = path.replaceFirst("(?i)http://", "");
			baseUri = "$/cache";
		}

		if (path.contains("https://")) {
			path = path.replaceFirst("(?i)https://", "");
			baseUri = "$/cache";
		}

		path = baseUri + "/" + path;
		path = toLocalPath(path);

		if (!isInsideFilesDir(path))
			return "";

		return path;
	}

	/**
	 * Canonical paths resolve ".." segments and symbolic links first, so a path like a/../../x
	 * that leads out of the files directory fails. An IOException also counts as outside.
	 */
	private boolean isInsideFilesDir(String path) {
		try {
			String base = FileUtils.filesDir(context).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base + File.separator);
		} catch (IOException ex) {
			return false;
		}
	}
	
	public WebResourceResponse loadResponse(String path) {
		// Returns null when the file can't be read. Otherwise the MIME type and encoding come from
		// the same local path.
		if (FileUtils.readBytes(toLocalPath(path)) != null) {
			InputStream input = new ByteArrayInputStream(FileUtils.readBytes(toLocalPath(path)));
			return new WebResourceResponse(
					FileUtils.getMimeType(toLocalPath(path)),
					FileUtils.getEncoding(toLocalPath(path)),
					input);
		} else {
			return null;
		}
	}

}
