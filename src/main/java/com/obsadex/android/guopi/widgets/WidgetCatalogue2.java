/*
 * Catalogue entry for an HTML widget whose settings come from a manifest file. Every constructor
 * ends in initialize, which creates fresh WidgetSettings and picks a source: a local manifest path
 * goes through the ManifestFetcher cache, and otherwise a URL goes through loadManifest, which
 * parses a saved copy or downloads one with ManifestLoadCallback. Both routes end in
 * parseManifestFile, which applies the manifest and notifies refresh listeners when reload asked
 * for it. The class also caches a drawn icon, keeps named settings, and creates the views and web
 * client that show the widget.
 */
package com.obsadex.android.guopi.widgets;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.webkit.WebView;

import com.obsadex.android.common.FileDownloader;
import com.obsadex.android.common.FileUtils;
import com.obsadex.android.guopi.DashboardFeature;
import com.obsadex.android.guopi.DashboardRule;
import com.obsadex.android.guopi.GuopiConfig;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.home.appwidget.HtmlWidgetLayout;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.cache.ManifestFetcher;
import com.obsadex.android.guopi.cache.WidgetCache;
import com.obsadex.android.guopi.catalogue.IconDrawer;
import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.guopi.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Describes a widget in the catalogue. The widget's manifest is loaded either
 * from a local install or from a remote URL, and refresh listeners are told
 * when the widget has been reloaded.
 */
public class WidgetCatalogue2 implements DragData,
		IconItem {

	private String manifestUrl = "";
	/**
	 * Counts failed downloads, incremented by ManifestLoadCallback through incrementRetryCount;
	 * reload does not reset it.
	 */
	int retryCount = 0;
	/**
	 * Used as the guid for the local cache lookup, and as getGuid's fallback once widgetInfo is
	 * null.
	 */
	private String localManifestPath = "";

	public boolean enabled = true;
	public boolean autoRefresh = true;
	/**
	 * Set by reload and cleared once a manifest is parsed; while it is set, further reload calls
	 * are ignored.
	 */
	private boolean refreshPending = false;

	// Settings read from the widget's manifest
	private WidgetSettings widgetInfo;

	private Bitmap previewBitmap;
	
	/** Current context, used to access resources */
	private Context context;

	
	/**
	 * With no URL or path, loadConfigured finds nothing to load and the settings stay at
	 * WidgetSettings defaults.
	 */
	public WidgetCatalogue2(Context context) {
		this.context = context;
		initialize();
	}

	public WidgetCatalogue2(Context context, String url) {
		this.context = context;
		manifestUrl = url;
		// Field initializers run before the constructor body, so the later-declared renderMode
		// initializer does not undo this assignment.
		renderMode = WidgetType.HTML;
		initialize();
	}
	
	public WidgetCatalogue2(Context context, String url, String manifestPath) {
		this.context = context;
		manifestUrl = url;
		setLocalManifestPath(manifestPath);
		renderMode = WidgetType.HTML;
		initialize();
	}

	/**
	 * Create the AppWidget entry from the provider info
	 */
	public static AppWidgetEntry createWidget(Context context,
			AppWidgetProviderInfo info, int appWidgetId) {
		AppWidgetEntry model = new AppWidgetEntry(context, info, appWidgetId);

		model.getInfo().title = ResourceUtils
				.getString(R.string.native_widgets);
		model.getInfo().color = 0xff99cc00;
		model.getInfo().configurable = false;
		model.getInfo().allowRefresh = false;
		model.getInfo().titleBarVisible = false;
		model.getInfo().contrastEnabled = false;
		model.getInfo().icon = ResourceUtils
				.getBitmap(R.drawable.app_widgets_icon);

		// Without provider info, the entry keeps the generic title and bundled icon. With it, the
		// label becomes the title, and the provider package's icon replaces the bundled one only
		// when that package is found and the bitmap decodes.
		if (info != null) {
			String label = info.label;

			int index = label.indexOf("(");
			if (index > 0) {
				index = label.indexOf(")");
			}
			model.getInfo().title = label;

			// use the provider's own icon
			ComponentName provider = info.provider;
			String pkg = provider.getPackageName();
			PackageManager pkgManager = context.getPackageManager();
			Resources packageRes;
			try {
				packageRes = pkgManager.getResourcesForApplication(pkg);
				Bitmap appIcon = BitmapFactory.decodeResource(packageRes,
						info.icon);
				if (appIcon != null) {
					model.getInfo().useDefaultIcon = false;
					model.getInfo().icon = appIcon;
				}

			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	public static int instanceCount = 0;

	static int incrementRetryCount(WidgetCatalogue2 wcat) {
		// The postfix increment returns the count from before the increase, while the callback
		// reads the updated field.
		return wcat.retryCount++;
	}

	// Read the manifest from the local path if it exists
	private void loadManifestFromLocal(String guid, String baseUrl) {
		ManifestFetcher manifesetFetcher = new ManifestFetcher(context);
		String manifestFile = manifesetFetcher.toCachePath("manifest.xml",guid, baseUrl);
		File f = new File(manifestFile);
		if (!f.exists()) {
			// download the file from the server and extract it
			manifesetFetcher.copyAsset(manifesetFetcher.resolveUrl("manifest.xml", guid, baseUrl));
		}

		Log.d("GuopiDebug.CatalogueWidgetInfo", "Widget Catalogue:loadManifestFromLocal:"
				+ manifestFile + ":" + f.exists());

		// Existence is checked again after the copy attempt; if the file is still missing, the
		// code falls back to downloading baseUrl + "manifest.xml", which needs baseUrl to end with
		// a separator.
		if (f.exists()) {
			widgetInfo.guid = guid;
			widgetInfo.baseUrl = baseUrl;
			String searchPath = manifesetFetcher.toCachePath("",guid, baseUrl);
			parseManifestFile(manifestFile, searchPath);
		} else {
			// load the remote URL and get the manifest downloaded
			loadManifest(baseUrl + "manifest.xml");
		}
		if (manifesetFetcher != null) {
			manifesetFetcher.close();
		}
	}

	final void parseManifestFile(String path, String searchPath) {
		File f = new File(path);
		// Without a search path, use the manifest's folder
		if (searchPath.contentEquals("")) {
			// For example, a manifest at a/b/manifest.xml gives the search path a/b/.
			searchPath = f.getParent() + ("/");
		}
		// The start page is set to the search path before applyManifest runs; onManifestParsed
		// then decides whether listeners are told.
		widgetInfo.setStartPage(searchPath);
		ManifestParser.applyManifest(widgetInfo, f);

		Log.d("GuopiDebug.CatalogueWidgetInfo", "Widget Catalogue:Manifest parsed");
		onManifestParsed();
	}

	private void initialize() {
		widgetInfo = new WidgetSettings(context);
		loadConfigured();
		
	}

	private void loadConfigured() {
		if (!localManifestPath.equals("")) {
			// See if the manifest has been installed locally
			loadManifestFromLocal(localManifestPath, manifestUrl);
		} else if (!manifestUrl.equals("")) {
			loadManifest(manifestUrl);
		}
	}


	@Override
	public Bitmap loadIcon(Context context, int width, int height, boolean forceRedraw) {
		// Always passes redraw true, so each call draws a new bitmap; the cached copy is reused
		// only by direct renderBitmap calls with redraw false.
		return renderBitmap(context, width, height, true, false);
	}
	
	protected Bitmap cachedBitmap;
	
	// Draw the widget's icon into a bitmap, reusing the cached one unless a redraw is asked for.
	public Bitmap renderBitmap(Context context, int width, int height,
			boolean redraw, boolean stackMode) {
		// The cache ignores size: a call with redraw false returns the earlier bitmap even when
		// width and height differ.
		if (cachedBitmap == null || redraw) {
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			IconDrawer.drawWidget(getContext(), canvas, this, new Rect(0, 0,
					width, height));
			if (bitmap != null) {
				cachedBitmap = bitmap;
			}
		}
		
		return cachedBitmap;
	}
	
	
	@Override
	public String getTitle() {
		return getTitle3();
	}


	// /////////////////////// WIDGET HTML.
	protected WidgetLayout createView(Context context) {
		WidgetLayout view = new HtmlWidgetLayout(context);
		return view;
	}

	public WidgetLayout createWidgetView(Context context,
			WidgetInstance instance, boolean okToLoad) {
		WidgetLayout child = createView(context);
		if (child != null) {
			child.setIsOkToLoad(okToLoad);
			child.setWidgetInstance(instance);
		}
		return child;
	}

	public WidgetCache createWebClient(Context context, WebView wv) {
		WidgetCache webApp = new WidgetCache(context);
		// The web client's base path is the widget guid, and its base URL comes from the manifest.
		webApp.basePath = getGuid();
		webApp.baseUrl = getBaseUrl();
		webApp.setWebView(wv);
		return webApp;
	}

	public JSONObject getSettingJson(String key) {
		if (settings != null) {
			// The first setting whose name matches wins; the method returns null when none matches
			// or no settings exist.
			for (WidgetSetting sett : settings) {
				if (sett.name.contentEquals(key)) {
					return sett.getJson();
				}
			}
		}
		return null;
	}

	
	/**
	 * After release, getGuid falls back to localManifestPath and getTitle3 to "Widget", because
	 * both check widgetInfo for null.
	 */
	public void release() {
		previewBitmap = null;
		if (cachedBitmap != null) {
			cachedBitmap = null;
		}
		widgetInfo = null;
		context = null;
		if (settings != null) {
			settings.clear();
			settings = null;
		}
	}
	
	public void setRenderMode(WidgetType mode) {
		renderMode = mode;
	}

	private WidgetType renderMode = WidgetType.HTML;

	public void addRefreshListener(WidgetRefreshListener listener) {
		if (refreshListeners == null) {
			refreshListeners = new ArrayList<WidgetRefreshListener>();
		}
		boolean exists = false;
		// Listeners are compared by identity, so the same instance is added once, while distinct
		// equal objects are each added.
		for (WidgetRefreshListener f : refreshListeners) {
			if (f == listener) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			refreshListeners.add(listener);
		}
	}

	public void setSetting(String key, String value) {
		if (settings == null) {
			settings = new ArrayList<WidgetSetting>();
		}
		boolean exists = false;
		// Updates the first setting with this name or appends a new one, so names stay unique as
		// long as only this method adds them.
		for (WidgetSetting sett : settings) {
			if (sett.name.contentEquals(key)) {
				sett.setValue(value);
				exists = true;
				break;
			}
		}

		if (!exists) {
			settings.add(new WidgetSetting(key, value));
		}
	}

	public void setSettings(ArrayList storedModels) {
		// The caller's list itself is stored, so later changes to it change this widget's
		// settings.
		settings = storedModels;
	}


	/**
	 * Offer the event to each dashboard rule in turn.
	 * 
	 * @param event
	 * @return true if a rule handled the event, false if it was left
	 *         unhandled
	 */
	public boolean handleEvent(DashboardFeature event) {
		boolean result = false;
		if (GuopiConfig.dashboardRules != null) {
			// Rules are tried in list order and the first match ends the search; false is returned
			// only when no rule matches.
			for (DashboardRule be : GuopiConfig.dashboardRules) {
				if (be.matches(this, event)) {
					return true;
				}
			}
		}
		return result;
	}

	/** Return the first setting value or null. */
	public String getSettingValue(String key) {

		if (settings != null) {
			for (WidgetSetting sett : settings) {
				if (sett.name.contentEquals(key)) {
					return sett.getValue();
				}
			}
		}
		return null;

	}


	public void removeRefreshListener(WidgetRefreshListener listener) {
		if (refreshListeners == null) {
			refreshListeners = new ArrayList<WidgetRefreshListener>();
		}
		// ArrayList.remove compares with equals, unlike the identity check in addRefreshListener.
		refreshListeners.remove(listener);
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public void loadManifest(String url) {
		int hostOffset = url.indexOf("://");
		String path;
		if (hostOffset > -1) {
			hostOffset += 3;
			path = url.substring(hostOffset);
		} else {
			path = url;
		}
		File filesDirectory = FileUtils.filesDir(context);
		File f = new File(filesDirectory + "/manifests/" + path);
		// A path that resolves outside the manifests folder, for example through "..", is rejected
		// before any download or parse.
		if (!isInsideFolder(new File(filesDirectory + "/manifests"), f)) {
			Log.d("WIDGETS", "Manifest path outside manifests folder: " + url);
			return;
		}
		String localPath = f.getAbsolutePath();
		if (!f.exists()) {
			// The download finishes through ManifestLoadCallback, which retries or parses; an
			// existing copy is parsed at once and not downloaded again.
			FileDownloader.downloadWithCallback(url,localPath, new ManifestLoadCallback(this,url));
		} else {
			parseManifestFile(localPath, "");
		}
	}

	public void setLocalManifestPath(String manifestPath) {
		localManifestPath = manifestPath;
	}

	private static boolean isInsideFolder(File base, File file) {
		try {
			// The trailing separator stops a sibling folder such as manifests2 from matching the
			// prefix; an IOException while resolving paths counts as outside.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	public void notifyRefreshListeners() {
		if (refreshListeners != null) {
			for (WidgetRefreshListener r : refreshListeners) {
				r.onRefresh();
			}
		}
	}
	
	public ArrayList getSettings() {
		return settings;
	}

	@Override
	public IconItem getOrigin() {
		return this;
	}
	
	@Override
	public Intent getIntent() {
		return null;
	}

	@Override
	public int getDragType() {
		return -1;
	}

	public Context getContext() {
		return context;
	}

	public WidgetInstance createModel() {
		return new WidgetInstance(getGuid());
	}

	@Override
	public boolean isCopyable() {
		return false;
	}

	public JSONObject getDefaultJson() {
		return getSettingJson("");
	}

	public String getDefaultValue() {
		return getSettingValue("");
	}

	public String getGuid() {
		String guid = "";
		if (widgetInfo != null) {
			guid = widgetInfo.guid;
		} else {
			guid = localManifestPath;
		}
		return guid;
	}

	
	public String getTitle3() {
		String title = "Widget";
		if (widgetInfo != null) {
			title = widgetInfo.title;
		}
		return title;
	}
	
	public String getStartPage() {
		// index.html is used only when widgetInfo is null, for example after release.
		String pageUrl = "index.html";
		if (widgetInfo != null) {
			pageUrl = widgetInfo.getStartPage();
		}
		Log.d("GuopiDebug.CatalogueWidgetInfo", "Load Page URL:" + pageUrl);
		return pageUrl;
	}

	public WidgetType getRenderMode() {
		return renderMode;
	}

	public String getBaseUrl() {
		String baseUrl = "";
		if (widgetInfo != null) {
			baseUrl = widgetInfo.baseUrl;
		}
		return baseUrl;

	}

	public WidgetSettings getWidgetInfo() {
		return widgetInfo;
	}

	private void onManifestParsed() {
		// Listeners are told only when reload started this load; the first load from a constructor
		// does not notify them.
		if (refreshPending) {
			refreshWidget();
		}
		refreshPending = false;
		Log.d("GuopiDebug.CatalogueWidgetInfo", "Widget Catalogue:Manifest parsed");
	}

	public void reload() {
		if (refreshPending) {
			return;
		}
		// Fresh WidgetSettings drop the old manifest values before loading again; when the
		// manifest is already on disk, parsing and the listener call finish before reload returns.
		refreshPending = true;
		widgetInfo = new WidgetSettings(context);
		loadConfigured();
	}

	private void refreshWidget() {
		Log.d("GuopiDebug.CatalogueWidgetInfo", getTitle3() + " Widget Refreshed");
		notifyRefreshListeners();
	}

	public boolean isEncryptionEnabled() {
		// Defaults to true when no settings object exists.
		boolean isEncrypted = true;
		if (getWidgetInfo() != null) {
			isEncrypted = getWidgetInfo().useEncryption;
		}
		return isEncrypted;
	}

	private ArrayList<WidgetRefreshListener> refreshListeners;
	private ArrayList<WidgetSetting> settings;

	public boolean hasSettings() {
		boolean result = false;
		if (settings != null) {
			// A lone setting with the empty name, the one getDefaultValue reads, does not count: a
			// single setting named "" gives false, a single setting named "a" gives true, and any
			// two settings give true.
			if (settings.size() > 1 || (settings.size() == 1 && !((WidgetSetting)settings.get(0)).name.contentEquals(""))) {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}

}
