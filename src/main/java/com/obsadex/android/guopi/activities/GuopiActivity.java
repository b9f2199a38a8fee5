/*
 * Runs the launcher's home-screen activity. It measures the display, turns fixed base sizes into
 * pixel values stored in static fields of many view classes, starts the background
 * contextualization client, brings up the app, widget and bookmark catalogues, and builds the
 * RootView after the launchable-app catalogue reports back. Startup runs from onCreate through
 * handleFirstRun into initServiceAndContext and initCatalogues; finishCataloguesInit then creates
 * the view and loads the Model, and onFirstStart activates the dashboard. Receivers fall into two
 * groups, one tied to onCreate/onDestroy and one to onResume/onPause. The flags startupDone and
 * ready gate most lifecycle callbacks, and prefs and the display statics must be set before any
 * view reads them.
 */
package com.obsadex.android.guopi.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.eoe.leigo.splash.GuideActivity;

import com.obsadex.android.base.MemoryClearable;
import com.obsadex.android.common.BitmapLoader;
import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.KeyValueMap;
import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.common.LayoutUtils;
import com.obsadex.android.common.PhoneUtils;
import com.obsadex.android.common.Tracer;
import com.obsadex.android.common.TaskQueue;
import com.obsadex.android.pager.PageIndicatorView;
import com.obsadex.android.guopi.GuopiConfig;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.messaging.BugReportingSettingsActivity;
import com.obsadex.android.guopi.activities.messaging.PhoneRequiredActivity;
import com.obsadex.android.guopi.bookmarks.BookmarkCatalogue;
import com.obsadex.android.guopi.wallpaper.ProviderRegistry;
import com.obsadex.android.guopi.cache.CacheCleaner;
import com.obsadex.android.guopi.cache.ManifestFetcher;
import com.obsadex.android.guopi.catalogue.AppCatalogueListener;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.contextualization.ScoreResult;
import com.obsadex.android.guopi.contextualization.editor.ContextEditView;
import com.obsadex.android.guopi.contextualization.editor.ContextWindowViewWrapper;
import com.obsadex.android.guopi.contextualization.editor.RuleGridView;
import com.obsadex.android.guopi.contextualization.editor.RuleSlotsView;
import com.obsadex.android.guopi.contextualization.editor.TitleView;
import com.obsadex.android.guopi.contextualization.editor.WindowButtonView;
import com.obsadex.android.guopi.core.Callback;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.core.ImageButton2;
import com.obsadex.android.guopi.core.ItemLabelView;
import com.obsadex.android.guopi.core.RootMode;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.appwidget.DashboardDragLayout;
import com.obsadex.android.guopi.appwidget.DropIndicator;
import com.obsadex.android.guopi.appwidget.TitleBarView;
import com.obsadex.android.guopi.appwidget.PopupMenuView;
import com.obsadex.android.guopi.home.appwidget.BorderView;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.appwidget.CornerGripView;
import com.obsadex.android.guopi.home.content.ContentType;
import com.obsadex.android.guopi.home.content.IconGrid;
import com.obsadex.android.guopi.home.content.TabBar;
import com.obsadex.android.guopi.home.content.UnderlayDrawer;
import com.obsadex.android.guopi.home.content.WidgetPopupView;
import com.obsadex.android.guopi.home.content.WidgetUnderlayView;
import com.obsadex.android.guopi.dashboard.DashboardOverlay;
import com.obsadex.android.guopi.dashboard.DashboardStackView;
import com.obsadex.android.guopi.dashboard.GridOverlayView;
import com.obsadex.android.guopi.editor.EditLayout;
import com.obsadex.android.guopi.editor.EditPanel;
import com.obsadex.android.guopi.ads.LaunchableAppShelfView;
import com.obsadex.android.guopi.ads.LinkedFolderIcon;
import com.obsadex.android.guopi.ads.ShelfLayout;
import com.obsadex.android.guopi.home.sheet.ListenerLayout;
import com.obsadex.android.guopi.home.sheet.WebPagerView;
import com.obsadex.android.guopi.deviceinfo.DeviceIdentity;
import com.obsadex.android.guopi.license.LicenseFiles;
import com.obsadex.android.guopi.misc.MiscCatalogue;
import com.obsadex.android.guopi.model.ContextRuleType;
import com.obsadex.android.guopi.model.LoadSaveListener;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.service.client.GuopiClient;
import com.obsadex.android.guopi.service.client.ReplyHandler;
import com.obsadex.android.guopi.widgets.AppWidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <P>
 * 桌面首页
 * 
 */
public class GuopiActivity extends Activity
{
	/**
	 * Holds Build.VERSION.SDK_INT once readSdkVersion runs in onCreate; zero before that.
	 */
	public static int sdkVersion = 0;

	/**
	 * Shared zero-length array, so callers that need an empty String[] need not allocate one.
	 */
	public static String[] emptyStringArray = new String[0];

	/**
	 * Activity-private preferences assigned by loadPreferences; restoreDisplayPrefs, the first-run
	 * checks and applyDisplayConfig all read or write through it, so it must be set before any of
	 * them runs.
	 */
	public static SharedPreferences prefs;

	/**
	 * Font scaling factor from DisplayMetrics, used by scaleSp and scaleFontPx so text sizes
	 * follow the user's font-size setting as well as screen density.
	 */
	public static float scaledDensity = 1.0f;

	/**
	 * Last Configuration.orientation seen by applyDisplayConfig; it indexes screenRects, and
	 * onConfigurationChanged compares against it before it is overwritten.
	 */
	public static int orientation = 0;

	/** The mode the home screen enters first when its views are set up. */
	public static RootMode initialMode = RootMode.NORMAL;

	/**
	 * These keys name the values applyDisplayConfig stores and restoreDisplayPrefs reads back:
	 * density, diagonal size, and width and height per orientation.
	 */
	public static String densityKey = "density";

	public static String screenSizeKey = "screenSize";

	public static String landscapeHeightKey = "landscapeHeight";

	public static String landscapeWidthKey = "landscapeWidth";

	public static String portraitHeightKey = "portraitHeight";

	public static String portraitWidthKey = "portraitWidth";

	/**
	 * Receives package add, change, install, remove and replace broadcasts; registered at most
	 * once, tracked by appReceiverRegistered.
	 */
	private BroadcastReceiver appInstallReceiver = new AppInstalledReceiver(this);

	/**
	 * 手机“应用”列表完成初始化完毕时触发
	 */
	private AppCatalogueListener catalogueListener = new ActivityStateListener(this);

	/**
	 * Set by refreshCatalogues the first time it runs, so later non-forced calls do nothing.
	 */
	private boolean cataloguesInitialized = false;

	/**
	 * Becomes true in activateDashboard after the view is set up; isStarted returns it, and
	 * onResume and refreshContextual do their work only when it is set.
	 */
	private boolean ready = false;

	/**
	 * Becomes true in handleFirstRun just before the service and catalogues start; isInitialized
	 * returns it, which keeps startup from running twice.
	 */
	private boolean startupDone = false;

	/**
	 * Client for the background service, created once by startContextService and stopped in
	 * onDestroy through pauseService.
	 */
	private GuopiClient contextService;

	/**
	 * Target id returned by addTarget in startContextualization; later commands and the reply
	 * registration are addressed with it, so it stays null until that call.
	 */
	private String contextualizationId = null;

	/**
	 * When set, onFirstStart pushes the current rule sets to the service through syncContextRules;
	 * syncContextRules does nothing while it is false.
	 */
	boolean rulesPending = false;

	/**
	 * 场景服务触发
	 * 
	 */
	private ReplyHandler contextualizationListener = new ContextualizationReceiver(
			this);

	/**
	 * Display density from DisplayMetrics, 1.0 until measured; scalePx, scaleDp and scaleToGrid
	 * multiply by it, so all sizes computed in restoreDisplayPrefs depend on it being set first.
	 */
	public static float density = 1.0f;

	/**
	 * Density in dots per inch, copied from DisplayMetrics by applyDisplayConfig.
	 */
	public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

	/**
	 * Diagonal screen size in inches, computed in applyDisplayConfig and restored from prefs; it
	 * decides the portrait lock and the size branches in restoreDisplayPrefs.
	 */
	public static float screenInches = 0f;

	public static float smallScreenInches = 6.0f;

	public static float largeScreenInches = 9.0f;

	/** Screen size above which the larger layout values are used */
	public static float tabletThresholdInches = 1997f;

	/**
	 * Height in pixels for the present orientation, -1 until applyDisplayConfig measures it.
	 */
	public static int screenHeightPixels = -1;

	/** Screen rects indexed by orientation */
	public static Rect[] screenRects = new Rect[3];

	/**
	 * Width in pixels for the present orientation, -1 until measured.
	 */
	public static int screenWidthPixels = -1;

	private int counter = 0;

	/**
	 * Main-thread handler; set to null in onDestroy, so code posting to it after destruction has
	 * to check for null.
	 */
	Handler handler = new Handler();

	/**
	 * Guards registerPackageReceiver against registering twice and stopAppInstallReceiver against
	 * unregistering a receiver that was never registered.
	 */
	private boolean appReceiverRegistered = false;

	/**
	 * Set when an auth response reaches the dashboard; clearPendingIntent reads and resets it on
	 * the next resume.
	 */
	private boolean intentHandled = false;

	/** Updated whenever onPause() is called. */
	private long lastPauseTime = 0;

	/**
	 * Time of the last checkPauseDelay call, on the same elapsed-realtime clock as lastPauseTime.
	 */
	private long lastCheckTime = 0;

	/**
	 * Receives locale changes; registered in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver localeReceiver = new LocaleReceiver(this);

	private BroadcastReceiver receiver = null;

	/** True when initialization is completed. */
	boolean initDone = false;

	/**
	 * Listener handed to the Model in subscribeCatalogues before loadModel starts.
	 */
	private LoadSaveListener dashboardListener = new ThemeListener(this);

	/**
	 * Last known connectivity; changed only through setNetworkState, which forwards real changes
	 * to the dashboard.
	 */
	private boolean networkConnected = false;

	/**
	 * Root view of the home screen, created lazily by ensureDashboard and set to null by
	 * releaseDashboard; most methods check it for null because intents and results can arrive
	 * before it exists or after it is gone.
	 */
	public RootView dashboardView;

	/**
	 * Elapsed-realtime deadline set five seconds ahead in registerScreenReceivers and passed with
	 * each score update to the dashboard; -1 before that.
	 */
	long scoreWindowEnd = -1;

	/**
	 * Elapsed-realtime value set five minutes in the past by registerScreenReceivers and passed
	 * along with scores; -1 before that.
	 */
	long lastUpdateTime = -1;

	/**
	 * Local-broadcast receiver for the registered-service action, active between onResume and
	 * onPause.
	 */
	private BroadcastReceiver registeredServiceReceiver = new RegisterServiceReceiver(this);
	/**
	 * Receives launcher install-shortcut broadcasts; registered and removed together with
	 * screenReceiver.
	 */
	protected BroadcastReceiver installShortcutReceiver = new ShortcutInstallReceiver(this);
	/**
	 * Receives screen on and off broadcasts from onCreate until onDestroy.
	 */
	protected BroadcastReceiver screenReceiver = new ScreenReceiver(this);

	private BroadcastReceiver widgetReceiver = null;
	/**
	 * Local-broadcast receiver for widget responses, active between onResume and onPause.
	 */
	private BroadcastReceiver widgetResponseReceiver = new WidgetDataReceiver(this);
	/**
	 * Receives connectivity changes; registerConnectivityReceiver seeds the current state before
	 * registering it.
	 */
	private BroadcastReceiver connectivityReceiver = new WidgetRefreshReceiver(this);

	/**
	 * Receives the app's own wallpaper-changed broadcast, registered in onCreate.
	 */
	private BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver(this);

	/**
	 * Latest value from onWindowFocusChanged, read by updateDashboardVisibility.
	 */
	private boolean windowFocused = false;

	/**
	 * 首页ui事件处理
	 * 
	 */
	private Callback viewListener = new ContextSyncCallback(this);
	/**
	 * Progress dialog made non-cancelable in showLoading and dismissed when onFirstStart finishes;
	 * null while not shown.
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * Runs early in onCreate so the helpers hold a context before any catalogue or view uses them;
	 * releaseStatics clears the same fields in onDestroy.
	 */
	private void initContexts()
	{
		Tracer.enterMethod();
		// Shared helpers get the application context
		LayoutUtils.appContext = getApplicationContext();
		BitmapLoader.context = getApplicationContext();
		// ResourceUtils receives the activity itself, unlike the two helpers above, which get the
		// application context.
		ResourceUtils.setContext(this);
		Tracer.leaveMethod();
	}

	/**
	 * Requires contextService from startContextService. It adds a contextualization target, starts
	 * it, attaches contextualizationListener for replies and sends the init command; the id saved
	 * here addresses all later commands.
	 */
	private void startContextualization()
	{
		Tracer.enterMethod();
		
		contextualizationId = contextService.addTarget("contextualization",
				true);
		contextService.startTarget(contextualizationId);
		// The reply handler is registered before the init command is sent, so a reply to that
		// command already has a receiver.
		contextService.registerReply(contextualizationId,
				contextualizationListener);

		// configure the listener
		KeyValueMap params = new KeyValueMap();
		params.put("whaterer", "some data for the service");
		contextService.sendCommand(contextualizationId, "contextualizationInit",
				params.toString());
		Tracer.leaveMethod();
	}

	/**
	 * Installs dashboardListener on the Model singleton and only then starts loading, so the
	 * listener is in place before the load can report.
	 */
	private void subscribeCatalogues()
	{
		Tracer.enterMethod();
		Model.getInstance(this).setListener(dashboardListener);
		Model.getInstance(this).loadModel();
	}

	/**
	 * Uses the display preferences to set the screen size based values.
	 */
	private void restoreDisplayPrefs()
	{
		// Reads the measurements stored by applyDisplayConfig back into the statics, then converts
		// fixed base sizes into pixels for many view classes. Values come from scalePx (base times
		// density, rounded), scaleDp (unrounded) or scaleSp and scaleFontPx (font scale), with the
		// branch picked by comparing screenInches with tabletThresholdInches. These statics must
		// be set before ensureDashboard builds the views.
		Tracer.enterMethod();

		// Get last screen orientation width & height from Preferences if
		// possible
		if (prefs.getInt(landscapeWidthKey, -1) != -1
				&& prefs.getInt(landscapeHeightKey, -1) != -1)
		{
			screenRects[Configuration.ORIENTATION_LANDSCAPE] = new Rect(0, 0,
					prefs.getInt(landscapeWidthKey, -1),
					prefs.getInt(landscapeHeightKey, -1));
		}

		if (prefs.getInt(portraitWidthKey, -1) != -1
				&& prefs.getInt(portraitHeightKey, -1) != -1)
		{
			screenRects[Configuration.ORIENTATION_PORTRAIT] = new Rect(0, 0,
					prefs.getInt(portraitWidthKey, -1),
					prefs.getInt(portraitHeightKey, -1));
		}

		// Get last screen density from Preferences if possible
		if (prefs.getFloat(densityKey, -1) != -1)
			density = prefs.getFloat(densityKey, -1);

		// Get last screen size from Preferences if possible
		if (prefs.getFloat(screenSizeKey, -1) != -1)
			screenInches = prefs.getFloat(screenSizeKey, -1);

		// Set button size & font size params
		if (screenInches > tabletThresholdInches)
		{
			// Example: at density 2.0, scalePx(60) gives a button width of 120 pixels and
			// scaleDp(16) a text size of 32.0.
			ImageButton2.defaultWidth = scalePx(60);
			ImageButton2.textSize = scaleDp(16);

		}

		else
		{
			ImageButton2.defaultWidth = scalePx(60);
			ImageButton2.textSize = scaleDp(16);
		}

		// ListenerLayout.Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			ListenerLayout.sharedSize = scalePx(55);
		}
		else
		{
			// At density 1.5, scalePx(35) is round(52.5) = 53 pixels.
			ListenerLayout.sharedSize = scalePx(35);
		}

		// ContextWindowViewWrapper Param Assignment
		ContextWindowViewWrapper.margin = scalePx(12);

		// ContextEditView Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			ContextEditView.titleHeight = scalePx(35);
			TitleView.textSize = scaleDp(22);
		}
		else
		{
			ContextEditView.titleHeight = scalePx(35);
			TitleView.textSize = scaleDp(22);
		}

		// LinkedFolderIcon Param Assignment
		LinkedFolderIcon.iconSize = scalePx(LinkedFolderIcon.defaultPadding);

		// RootView Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			RootView.peekHeight = scalePx(95);
		}
		else
		{
			// At density 3.0 the peek height is 270 pixels here and 285 on the larger branch.
			RootView.peekHeight = scalePx(90);
		}

		// These four RootView sizes do not depend on screenInches; they scale only with density.
		RootView.bottomBarHeight = scalePx(3);
		RootView.navBarHeight = scalePx(100);
		RootView.dragThreshold = scalePx(15);
		RootView.overlayHeight = scalePx(10);

		// WidgetPopupView Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			// WidgetPopupView density and spacing are plain floats, not multiplied by the display
			// density.
			WidgetPopupView.density = 8.0f;
			WidgetPopupView.minSpacing = 3.0f;
			WidgetPopupView.maxSpacing = 16.0f;
		}
		else
		{
			WidgetPopupView.density = 8.0f;
			WidgetPopupView.minSpacing = 4.5f;
			WidgetPopupView.maxSpacing = 10.0f;
		}

		// LaunchableAppShelfView Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			// Shelf slots, icon-grid spacing and popup icons share one base size (58 here, 48 in
			// the last branch), so changing one of them alone makes them differ.
			LaunchableAppShelfView.slotSize = scalePx(58);
			IconGrid.defaultSpacing = scalePx(58);
			WidgetPopupView.iconSize = scalePx(58);

			WidgetUnderlayView.highlightSize = scalePx(112);

			RuleGridView.slotSize = scalePx(135);
			RuleGridView.slotGap = scalePx(20);

			TabBar.tabHeight = scalePx(60);
			TabBar.tabTextSize = scaleDp(23);
		}
		else if (screenInches > tabletThresholdInches)
		{
			LaunchableAppShelfView.slotSize = scalePx(58);
			IconGrid.defaultSpacing = scalePx(58);
			WidgetPopupView.iconSize = scalePx(58);

			WidgetUnderlayView.highlightSize = scalePx(112);
			RuleGridView.slotSize = scalePx(135);
			RuleGridView.slotGap = scalePx(20);
			TabBar.tabHeight = scalePx(50);
			TabBar.tabTextSize = scaleDp(22f);
		}
		else
		{
			// Smaller-screen values: at density 2.0 a shelf slot is 96 pixels and a rule slot 180.
			LaunchableAppShelfView.slotSize = scalePx(48);
			IconGrid.defaultSpacing = scalePx(48);
			WidgetPopupView.iconSize = scalePx(48);

			WidgetUnderlayView.highlightSize = scalePx(86);
			RuleGridView.slotSize = scalePx(90);
			RuleGridView.slotGap = scalePx(10);
			TabBar.tabHeight = scalePx(50);
			TabBar.tabTextSize = scaleDp(20f);

		}

		// Slot gap and touch slop are the same base on all screen sizes.
		LaunchableAppShelfView.slotGap = scalePx(20);
		LaunchableAppShelfView.touchSlop = scalePx(15);

		// ShelfLayout Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			ShelfLayout.buttonWidthLarge = scalePx(140);
			ShelfLayout.maxWidthLarge = scalePx(240);
			ShelfLayout.buttonWidthSmall = scalePx(100);
			ShelfLayout.maxWidthSmall = scalePx(200);
		}
		else
		{
			ShelfLayout.buttonWidthLarge = scalePx(70);
			ShelfLayout.maxWidthLarge = scalePx(120);
			ShelfLayout.buttonWidthSmall = scalePx(50);
			ShelfLayout.maxWidthSmall = scalePx(100);
		}

		// UnderlayDrawer Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			UnderlayDrawer.tabBarHeight = scalePx(40);
			UnderlayDrawer.iconSize = scalePx(20);
		}
		else
		{
			UnderlayDrawer.tabBarHeight = scalePx(20);
			// A base of 0 makes the icon size 0 whatever the density.
			UnderlayDrawer.iconSize = scalePx(0);
		}

		if (screenInches > tabletThresholdInches)
		{
			// Fade distance and hint text size are stored as unscaled floats.
			UnderlayDrawer.fadeDistance = 14.0f;
			UnderlayDrawer.hintTextSize = 14.0f;
			UnderlayDrawer.widgetSpacing = scaleFontPx(30);
			UnderlayDrawer.bottomInset = scalePx(35);
		}
		else
		{
			UnderlayDrawer.fadeDistance = 12.0f;
			UnderlayDrawer.hintTextSize = 10.0f;
			// Widget spacing uses scaleFontPx, so it follows the user's font scale rather than
			// density: 20 at scaledDensity 2.25 gives 45 pixels.
			UnderlayDrawer.widgetSpacing = scaleFontPx(20);
			UnderlayDrawer.bottomInset = scalePx(21);
		}

		UnderlayDrawer.topInset = scalePx(30);
		UnderlayDrawer.contentSideMargin = scalePx(5);

		// TabBar Param Assignment
		TabBar.tabTextOffset = 0;
		TabBar.tabPadding = scalePx(10);

		// DashboardLayout Param Assignment
		DashboardDragLayout.edgeScrollMargin = scalePx(50);
		DashboardDragLayout.dropOffset = scalePx(10);

		// DashboardsWrapper Param Assignment
		if (screenInches < 6.0f)
		{
			// The raw radius 18, not scaled by density, is set only on screens under 6 inches;
			// larger screens keep whatever Dashboard already holds.
			Dashboard.cornerRadius = 18;
		}

		// maxRows passes through scalePx like a pixel size, so it holds 5 at density 1.0 and 10 at
		// density 2.0.
		Dashboard.maxRows = scalePx(5);
		Dashboard.touchSlop = scalePx(10);
		Dashboard.circleEndSize = scalePx(200);
		Dashboard.circleStartSize = scalePx(80);
		Dashboard.defaultPageSpacing = scalePx(40);
		Dashboard.extraSpacing = scalePx(60);
		// Dashboard.density is a float equal to 10 times the display density.
		Dashboard.density = scaleDp(10.0f);

		// GridOverlayView
		GridOverlayView.dotLength = scalePx(7);

		// DashboardStackView Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			DashboardStackView.itemHeight = scalePx(200);
			// The overlay's visibility and alpha values scale with density through scalePx and
			// scaleDp, just like the sizes.
			DashboardOverlay.visibilityState = scalePx(60);
			DashboardOverlay.dimAlpha = scaleDp(32.0f);
			DashboardOverlay.initialAlpha = scaleDp(18.0f);
			DashboardOverlay.targetAlpha = scaleDp(24.0f);
			DashboardOverlay.shadowAlpha = scaleDp(5.0f);
		}
		else
		{
			DashboardStackView.itemHeight = scalePx(130);
			DashboardOverlay.visibilityState = scalePx(40);
			DashboardOverlay.dimAlpha = scaleDp(24.0f);
			DashboardOverlay.initialAlpha = scaleDp(14.0f);
			DashboardOverlay.targetAlpha = scaleDp(18.0f);
			DashboardOverlay.shadowAlpha = scaleDp(4.0f);
		}

		DashboardStackView.maxWidth = scalePx(700);
		DashboardStackView.itemGap = scalePx(10);

		EditLayout.maxWidthSmall = scalePx(100);
		EditLayout.maxWidthLarge = scalePx(140);

		// ItemLabelView Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			ItemLabelView.rowHeight = scalePx(100);
			ItemLabelView.scale = scaleSp(20);
			ItemLabelView.textOffsetY = scalePx(10);
			ItemLabelView.paddingLeft = scalePx(-70);
			ItemLabelView.textGap = scalePx(0);
		}
		else
		{
			ItemLabelView.rowHeight = scalePx(50);
			// The label scale uses scaleSp and follows the user's font scale.
			ItemLabelView.scale = scaleSp(14);
			ItemLabelView.textOffsetY = scalePx(10);
			// Negative bases give negative pixel offsets: scalePx(-40) at density 2.0 is -80.
			ItemLabelView.paddingLeft = scalePx(-40);
			ItemLabelView.textGap = scalePx(-40);
		}

		WidgetLayout.progressSize = scalePx(60);
		// instanceCount is computed through scalePx, so it grows with density: 5 at 1.0, 10 at
		// 2.0.
		WidgetCatalogue2.instanceCount = scalePx(5);
		WidgetLayout.sScale = scaleDp(30f);

		if (screenInches > tabletThresholdInches)
		{
			TitleBarView.titleBarBottom = scalePx(40);
			TitleBarView.titleBarPadding = scalePx(40);
			TitleBarView.titleBarHeight = scalePx(60);
			PopupMenuView.itemHeight = scalePx(40);
		}
		else
		{
			TitleBarView.titleBarBottom = scalePx(30);
			TitleBarView.titleBarPadding = scalePx(35);
			TitleBarView.titleBarHeight = scalePx(55);
			PopupMenuView.itemHeight = scalePx(45);
		}

		BorderView.borderWidth = scalePx(2);
		DropIndicator.borderWidth = scalePx(4);
		CornerGripView.margin = scalePx(4);
		CornerGripView.strokeWidth = scalePx(5);

		PageIndicatorView.spacing = scalePx(6);
		PageIndicatorView.indicatorWidth = scalePx(8);
		PageIndicatorView.indicatorHeight = scalePx(3);
		if (screenInches > tabletThresholdInches)
		{
			BookmarkCatalogue.itemWidth = scalePx(100);
			BookmarkCatalogue.itemHeight = scalePx(80);
		}
		else
		{
			BookmarkCatalogue.itemWidth = scalePx(50);
			BookmarkCatalogue.itemHeight = scalePx(40);
		}
		// scaleToGrid rounds up to a multiple of 2: at density 1.75, 4 × 1.75 / 2 = 3.5, ceil
		// gives 4, result 8 pixels; at density 1.5 the result is exactly 6.
		BookmarkCatalogue.itemPadding = scaleToGrid(4, 2);

		// WidgetCatalogue Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			WidgetCatalogue.iconSize = scalePx(72);
			WidgetCatalogue.labelHeight = scalePx(31);
			WidgetCatalogue.labelWidth = scalePx(36);
		}
		else if (screenInches > tabletThresholdInches)
		{
			WidgetCatalogue.iconSize = scalePx(60);
			WidgetCatalogue.labelHeight = scalePx(25);
			WidgetCatalogue.labelWidth = scalePx(30);
		}
		else
		{
			WidgetCatalogue.iconSize = scalePx(40);
			WidgetCatalogue.labelHeight = scalePx(17);
			WidgetCatalogue.labelWidth = scalePx(21);
		}

		WidgetCatalogue.cellPadding = scalePx(15);

		if (screenInches > tabletThresholdInches)
		{
			RuleGridView.deleteButtonSize = scalePx(30);
		}
		else if (screenInches > tabletThresholdInches)
		{
			RuleGridView.deleteButtonSize = scalePx(20);
		}
		else
		{
			RuleGridView.deleteButtonSize = scalePx(15);
		}

		if (screenInches > tabletThresholdInches)
		{
			WindowButtonView.textSize = scaleSp(22f);
		}
		else
		{
			WindowButtonView.textSize = scaleSp(16f);
		}

		if (screenInches > tabletThresholdInches)
		{
			RuleGridView.iconSize = scalePx(150);
			RuleGridView.columnMargin = scalePx(135);
			RuleGridView.rowMargin = scalePx(60);
		}
		else
		{
			RuleGridView.iconSize = scalePx(80);
			RuleGridView.columnMargin = scalePx(70);
			RuleGridView.rowMargin = scalePx(30);
		}

		if (screenInches > tabletThresholdInches)
		{
			ContextRuleType.textSize = scaleSp(12f);
			ContextRuleType.iconSize = scalePx(60);
			ContextRuleType.iconTextSpacing = scalePx(15);
			ContextRuleType.gradientStart = scalePx(10);
			ContextRuleType.iconAreaWidth = scalePx(40);

		}
		else
		{
			ContextRuleType.textSize = scaleSp(8f);
			ContextRuleType.iconSize = scalePx(30);
			ContextRuleType.iconTextSpacing = scalePx(10);
			ContextRuleType.gradientStart = scalePx(5);
			ContextRuleType.iconAreaWidth = scalePx(20);
		}
		RuleSlotsView.defaultSize = scalePx(20);

		// GuopiConfig Layout Grid Param Assignment
		if (screenInches > tabletThresholdInches)
		{
			Dashboard.numColumns = 4;
			Dashboard.numRows = 4;
			GuopiConfig.layoutRes = GuopiConfig.largeLayout;
		}
		else if (screenInches > tabletThresholdInches)
		{
			Dashboard.numColumns = 4;
			Dashboard.numRows = 2;
			GuopiConfig.layoutRes = GuopiConfig.mediumLayout;
		}
		else
		{
			// The grid shape and layout resource are chosen together; this branch gives a 3 × 2
			// grid with GuopiConfig.smallLayout.
			Dashboard.numColumns = 3;
			Dashboard.numRows = 2;
			GuopiConfig.layoutRes = GuopiConfig.smallLayout;
		}

		// sortIndex goes through scalePx, so its value depends on density.
		LaunchableAppFolderInfo.sortIndex = scalePx(4);
		// WebPagerView sizes are the same base on all screen sizes and scale only with density.
		WebPagerView.closeButtonSize = scalePx(42);
		WebPagerView.buttonSize = scalePx(60);
		WebPagerView.itemSpacing = scalePx(16);
		WebPagerView.dividerHeight = scalePx(60);
		WebPagerView.launchButtonSize = scalePx(32);
		WebPagerView.edgePadding = scalePx(20);
		WebPagerView.progressSize = scalePx(60);
		WebPagerView.footerHeight = scalePx(30);

		// Logs both stored rects; either prints as null when that orientation has never been
		// measured.
		logMessage("DASHBOARD", "Landscape: "
				+ screenRects[Configuration.ORIENTATION_LANDSCAPE]
				+ ", Portrait: "
				+ screenRects[Configuration.ORIENTATION_PORTRAIT]
				+ ", Density: " + density);
		Tracer.leaveMethod();
	}

	/**
	 * The client is started before the target is added because startContextualization dereferences
	 * contextService.
	 */
	private void initServiceAndContext()
	{
		Tracer.enterMethod();
		startContextService();
		startContextualization();
		Tracer.leaveMethod();
	}

	private void readSdkVersion()
	{
		sdkVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * Defaults to true when the key is missing, so a fresh install counts as a first run until
	 * markFirstRunDone stores false.
	 */
	private boolean isFirstRun()
	{
		return prefs.getBoolean("firstRun", true);
	}

	/**
	 * commit writes synchronously, so the flag is stored before the caller continues.
	 */
	private void markFirstRunDone()
	{
		Editor editor = prefs.edit();
		editor.putBoolean("firstRun", false);
		editor.commit();
	}

	/**
	 * Forwards Back to the dashboard view and reports whether the view consumed it; with no view
	 * it returns false.
	 */
	private boolean isWidgetLoaded()
	{
		return dashboardView != null ? dashboardView.onBackPressed() : false;
	}

	/**
	 * Acts only when rules are pending and the current user has at least one page. Pages without
	 * contextualization info are skipped, the rest are serialized into one JSON array and sent as
	 * a single contextualizationNewRules command; rulesPending is not cleared here.
	 */
	final void syncContextRules()
	{
		Tracer.enterMethod();
		if (rulesPending && dashboardView != null
				&& dashboardView.getDashboardsForCurrentUser() != null
				&& dashboardView.getDashboardsForCurrentUser().size() > 0)
		{
			JSONArray jsonRules = new JSONArray();

			for (int i = 0; i < dashboardView.getDashboardsForCurrentUser()
					.size(); i++)
			{

				// Each list element is cast to Page; toContextualizationInfo is called twice, once
				// for the null check and once for the value.
				Page aContext = (Page) dashboardView
						.getDashboardsForCurrentUser().get(i);

				if (aContext != null && aContext.toContextualizationInfo() != null)
				{
					jsonRules.put(aContext.toContextualizationInfo().toJson());
				}
			}

			KeyValueMap params = new KeyValueMap();
			params.put("contextRuleSetsJSONArray",
					jsonRules.toString());

			contextService.sendCommand(contextualizationId,
					"contextualizationNewRules", params.toString());

		}
		Tracer.leaveMethod();

	}

	/**
	 * Stores manufacturer, model name and device id in prefs; onFirstStart calls it only on the
	 * first run.
	 */
	private void saveDeviceInfo()
	{
		String modelName = Build.MODEL;
		// startsWith is case-sensitive: manufacturer "abc" with model "abc X1" stores "Abc X1",
		// while a model not starting with that exact string is stored unchanged.
		if (modelName.startsWith(Build.MANUFACTURER))
		{
			modelName = capitalize(modelName);
		}

		Editor editor = prefs.edit();
		editor.putString("prefkey_manufacturer",
				Build.MANUFACTURER);
		editor.putString("prefkey_model", modelName);
		editor.putString("prefkey_androidId",
				DeviceIdentity.getDeviceId(this));

		editor.commit();

	}

	/**
	 * Completes startup once the model is in place: first-run work, then dashboard activation, the
	 * initDone flag and any pending rule sync, and finally the loading dialog is dismissed.
	 */
	final void onFirstStart()
	{
		if (isFirstRun())
		{
			saveDeviceInfo();
			// On the first run the model is flushed and the guide screen opened; activateDashboard
			// below still runs and stores firstRun as false.
			Model.getInstance(this).flushModel();
			startActivity(new Intent(this, GuideActivity.class));
		}
		
		
		activateDashboard();
		this.initDone = true;
		// A sync requested earlier is carried out here, after activateDashboard has handed the
		// page set to the view.
		if (this.rulesPending)
		{
			syncContextRules();
		}
		
		// The dialog shown in onCreate stays up until this point.
		dismissLoading();
	}

	final void onReady()
	{

	}

	/**
	 * getPreferences opens a file private to this activity, named after its class;
	 * applyDisplayConfig calls this again before writing.
	 */
	private void loadPreferences()
	{
		prefs = getPreferences(Context.MODE_PRIVATE);
	}

	/**
	 * The "package" data scheme is needed because these broadcasts carry the package URI as data,
	 * and a filter without a scheme matches no intent that has data.
	 */
	private void registerPackageReceiver()
	{

		if (!appReceiverRegistered)
		{

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			filter.addDataScheme("package");
			registerReceiver(appInstallReceiver, filter);
			appReceiverRegistered = true;

		}
	}

	/**
	 * Paired with unregisterLocaleReceiver in onPause.
	 */
	private void registerLocaleReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(localeReceiver, filter);
	}

	/**
	 * Receivers registered once in onCreate; unregisterDestroyReceivers removes the connectivity,
	 * screen and package ones in onDestroy.
	 */
	private void registerAllReceivers()
	{
		registerConnectivityReceiver();
		registerScreenReceivers();
		registerPackageReceiver();
		registerWallpaperReceiver();
	}

	/**
	 * Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach it.
	 */
	private void registerServiceReceiver()
	{
		IntentFilter filter = new IntentFilter();	
		filter.addAction("com.obsadex.guopi.registerservice.ACTION_ADD_REGISTERED_SERVICE");

		LocalBroadcastManager.getInstance(
				getApplicationContext()).registerReceiver(registeredServiceReceiver, filter);

	}

	/**
	 * Besides registering the screen and shortcut receivers, this opens the score window:
	 * scoreWindowEnd is now plus 5000 ms and lastUpdateTime is now minus 300000 ms, five minutes
	 * ago.
	 */
	private void registerScreenReceivers()
	{
		Tracer.enterMethod();
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);

		IntentFilter shortcutFilter = new IntentFilter();
		shortcutFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
		registerReceiver(installShortcutReceiver, shortcutFilter);

		scoreWindowEnd = 5000 + SystemClock.elapsedRealtime();
		lastUpdateTime = SystemClock.elapsedRealtime() - 300000;
		Tracer.leaveMethod();
	}

	/**
	 * Local broadcasts only; unregisterWidgetResponse removes it in onPause.
	 */
	private void registerWidgetReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obsadex.guopi.ACTION_WIDGET_RESPONSE");

		LocalBroadcastManager.getInstance(
				getApplicationContext()).registerReceiver(widgetResponseReceiver, filter);
	}

	/**
	 * The current connection state is read and applied before registering, so networkConnected is
	 * correct even if no connectivity broadcast arrives.
	 */
	private void registerConnectivityReceiver()
	{
		Tracer.enterMethod();
		setNetworkState(hasNetworkConnection());
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, wifiFilter);
		Tracer.leaveMethod();
	}

	private void registerWallpaperReceiver()
	{
		Tracer.enterMethod();
		IntentFilter wallpaperFilter = new IntentFilter();
		wallpaperFilter.addAction("com.obsadex.guopi.ACTION_WALLPAPER_CHANGED");
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		Tracer.leaveMethod();
	}

	/**
	 * Cache cleanup runs on its own thread at the lowest priority, off the main thread during
	 * startup.
	 */
	private void startWorkerThread()
	{

		Tracer.enterMethod();
		Thread worker = new CacheCleanupThread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
		Tracer.leaveMethod();
	}

	/**
	 * The three receivers that live only while the activity is resumed; unregisterResumeReceivers
	 * removes the same three.
	 */
	private void registerResumeReceivers()
	{
		registerLocaleReceiver();
		registerWidgetReceiver();
		registerServiceReceiver();
	}

	private void logStartupTrace()
	{
		Tracer.enterMethod();
		Tracer.leaveMethod();
	}


	/**
	 * Marks a drag in progress on the dashboard before any result is handled, then gives the
	 * widget handler first claim; only results it leaves unhandled go to handleShortcutResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Tracer.enterMethod();
		markDragInProgress();
		if (!handleWidgetResult(requestCode, resultCode, data))
		{
			handleShortcutResult(requestCode, resultCode, data);
		}
		Tracer.leaveMethod();
	}

	/**
	 * super.onBackPressed is not called, so Back does not finish the home screen; the key reaches
	 * the dashboard only through isWidgetLoaded, and both branches below do nothing further.
	 */
	@Override
	public void onBackPressed()
	{
		if (isWidgetLoaded())
		{

		}
		else
		{

		}
	}

	/**
	 * needsUpdate must be computed before applyDisplayConfig overwrites the static orientation;
	 * afterwards showDashboardPage receives the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		boolean needsUpdate = newConfig.orientation != orientation;
		applyDisplayConfig(newConfig);
		if (needsUpdate && dashboardView != null)
		{
			dashboardView.showDashboardPage(orientation);
		}
		Tracer.leaveAsync(Tracer.enterAsync("onConfigurationChanged"));
	}

	/**
	 * Returns true for any item, marking it handled; only the item id is printed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		System.out.println("onContextItemSelected------>" + item.getItemId());
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Order matters: prefs load before the telephony and crash-reporting checks, contexts
		// before receivers and catalogues, and refreshLayout, which measures and stores the
		// display, before restoreDisplayPrefs reads the stored values back into view sizes.
		Tracer.enterMethod();
		super.onCreate(savedInstanceState);
		// A transparent background (color 0) keeps the window from painting over what lies behind
		// it until the RootView is set.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// showLoading creates the dialog that showLoadingMessage then shows; in the other order
		// loadingDialog would still be null.
		showLoading();
		showLoadingMessage("loading...");
		overridePendingTransition(com.obsadex.guopi.R.layout.window_anim_in, com.obsadex.guopi.R.layout.window_anim_out);


		
		readSdkVersion();
		loadPreferences();

		// Check telephony before starting crash reporting
		if (!GuopiConfig.skipBetaCheck
				&& !prefs.getBoolean("PREF_BETA_CHECKED_TELEPHONY", false))
		{
			// The check runs at most once per install: on a phone the pref is stored so it is
			// skipped next time; otherwise the phone-required screen opens and onCreate returns
			// before any receiver or service is set up.
			if (PhoneUtils.isPhone(this) == false)
			{
				Intent i = new Intent(this, PhoneRequiredActivity.class);
				startActivity(i);
				finish();
				return;
			}
			prefs.edit().putBoolean("PREF_BETA_CHECKED_TELEPHONY", true).commit();
		}

		// Start crash reporting, if requested by Beta Settings
		if (GuopiConfig.betaBuild
				|| prefs.getBoolean("PREF_BETA_SETTINGS_REPORT_BUGS",
						GuopiConfig.autoLogging))
		{
			com.a.a.b_2.a(this,
					"YOUR_API_KEY");
			com.a.a.b_2.a("GuopiActivity.onCreate");
			com.a.a.b_2.a("GuopiActivity.onTest");
		}

		applyWindowAnimations();
		initContexts();
		registerAllReceivers();
		refreshLayout();
		// Runs after refreshLayout so it reads back the density and size this launch just stored;
		// the rect for the other orientation comes from an earlier launch, if there was one.
		restoreDisplayPrefs();

		// A new app version clears the web cache and the license file before the catalogues start.
		checkVersionChange();
		logStartupTrace();
		startWorkerThread();
		// With true, the bug-reporting screen is skipped and startup goes straight to the service
		// and catalogues.
		handleFirstRun(true);
		
		// The LBS service is started with an explicit package, so only this app's service matches
		// the action.
		Intent lbsDataReport = new Intent();
		lbsDataReport.setAction("com.obsadex.android.guopi.service.lbs.LbsDataReport");
		lbsDataReport.setPackage(getPackageName());
		this.startService(lbsDataReport);
		
		Tracer.leaveMethod();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		System.out.println("onCreateContextMenu------>");
		MenuInflater inflater = getMenuInflater();
		// Inflates the same start menu for any view registered for a context menu.
		inflater.inflate(com.obsadex.guopi.R.menu.menu_startactivity, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy()
	{
		// Teardown order: receivers first so no broadcast is handled mid-teardown, then the view,
		// the service, background processes, the Model and catalogues, and last the static
		// contexts.
		Tracer.enterMethod();
		logMessage("GuopiDebug.GuopiActivity", "GuopiActivity.onDestroy:");
		unregisterDestroyReceivers();
		unregisterResumeReceivers();

		clearHandler();

		releaseDashboard();
		pauseService();

		// killBackgroundProcesses targets this app's own package; any failure is only printed.
		killBackgroundProcesses2();
		Model.reset();
		releaseManagers();

		releaseStatics();

		if (GuopiConfig.autoLogging)
		{
			com.a.a.b_2.b(this);
		}
		Tracer.leaveMethod();
		super.onDestroy();

	}

	@Override
	public void onLowMemory()
	{
		// Same cleanup as the severe levels in onTrimMemory.
		logMessage("GuopiDebug.GuopiActivity", "onLowMemory");
		cleanUpMemory();
	}

	/**
	 * Dispatches the intent to the first matching handler in a fixed order: share, widget reply,
	 * auth response, install widget, home, beta-settings response, then the two ACTION_SEND shelf
	 * extras. Because setIntent runs first, getIntent().getAction() below is the new intent's
	 * action. reloadIntent also calls this to replay the launch intent once the dashboard is
	 * active.
	 */
	@Override
	public void onNewIntent(Intent newIntent)
	{
		// save the new intent so it is returned if this activity gets asked for
		// its current intent
		setIntent(newIntent);

		// Now do something based on the intent
		logMessage("GuopiDebug.GuopiActivity", "GuopiActivty.onNewIntent:"
				+ newIntent.getAction());
		if (isShareIntent(newIntent, getIntent().getAction(),
				newIntent.getExtras(), newIntent.getData()))
		{
			handleShareIntent(newIntent, getIntent().getAction(),
					newIntent.getExtras(), newIntent.getData());

		}

		else if (isWidgetReplyIntent(newIntent, getIntent().getAction(),
				newIntent.getExtras(), newIntent.getData()))
		{

			handleWidgetReply(newIntent, getIntent().getAction(),
					newIntent.getExtras(), newIntent.getData());
		}

		else if (isAuthResponse(newIntent, getIntent().getAction(),
				newIntent.getExtras(), newIntent.getData()))
		{
			handleAuthResponse(newIntent, getIntent().getAction(),
					newIntent.getExtras(), newIntent.getData());
		}

		else if (isInstallWidgetIntent(newIntent, getIntent().getAction(),
				newIntent.getExtras(), newIntent.getData()))
		{

			handleWidgetBaseUrl(newIntent, getIntent().getAction(),
					newIntent.getExtras(), newIntent.getData());
		}

		else if (isHomeIntent(newIntent, getIntent().getAction(),
				newIntent.getExtras(), newIntent.getData()))
		{

			handleHomeIntent(newIntent, getIntent().getAction(),
					newIntent.getExtras(), newIntent.getData());
		}
		else if (isBetaSettingsResponse(newIntent, getIntent().getAction(),
				newIntent.getExtras(), newIntent.getData()))
		{

			handleBetaSettings(newIntent, getIntent().getAction(),
					newIntent.getExtras(), newIntent.getData());
		}
		//obsadex_dashboard_shelf
		else if (Intent.ACTION_SEND.equals(newIntent.getAction())
				&& newIntent.getExtras().containsKey("DashBoardSetting"))
		{
			// An ACTION_SEND that carries EXTRA_STREAM or data has already been taken by the share
			// branch, so these two branches see only sends without them.
			ShelfLayout.notifyShelfEvent();
		}
		//obsadex_widget_shelf
		else if (Intent.ACTION_SEND.equals(newIntent.getAction())
				&& newIntent.getExtras().containsKey("WidgetSetting"))
		{
			// Hides the dashboard, switches the drawer to the widgets tab with animation and
			// forces the shelf into widget mode; the static RootView.dashboard and
			// RootView.appDrawer must already be set.
			RootView.dashboard.setVisibility(View.INVISIBLE);
			RootView.appDrawer.setContentTypeAnimated(ContentType.WIDGETS,
					true);
			Dashboard.setEditShelfTab(EditPanel.WIDGETS);
			ShelfLayout.forceWidgets = true;
		}

		super.onNewIntent(newIntent);
	}

	@Override
	public void onPause()
	{
		// Resume receivers are dropped and the pause time recorded; checkPauseDelay compares
		// against that time on the next resume or home intent.
		logMessage("GuopiDebug.GuopiActivity", "onPause");
		super.onPause();

		unregisterResumeReceivers();
		recordPauseTime();
	}

	@Override
	public void onResume()
	{
		logMessage("GuopiDebug.GuopiActivity", "onResume");
		super.onResume();
		// Full screen with the system wallpaper drawn behind the window; on API 19 and later the
		// status and navigation bars are made translucent, and earlier versions clear those flags.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
    	
    	if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		overridePendingTransition(com.obsadex.guopi.R.layout.window_anim_in, com.obsadex.guopi.R.layout.window_anim_out);
		registerResumeReceivers();
		logMessage("GuopiDebug.GuopiActivity",
				"GuopiActivity.activityresult_handleShortcutCreate:resume");

		// Clear pending tray listener
		if (LaunchableAppCatalogue.peekInstance() != null)
		{
			LaunchableAppCatalogue.peekInstance().clearTrayListener();
		}

		// The remaining updates need an activated dashboard, so they wait until activateDashboard
		// has set ready.
		if (isStarted())
		{
			logStartupTrace();
			updateDashboardVisibility();
			updateHomeShowing();
			clearPendingIntent();

		}

	}

	@Override
	public void onStart()
	{
		// Resumes widget listening once startup has begun; onStop stops it again.
		Tracer.enterMethod();
		super.onStart();
		startWidgetCatalogue();
		Tracer.leaveMethod();
	}

	@Override
	public void onStop()
	{
		// Widget listening stops before the activity stops, then a garbage collection is
		// requested.
		Tracer.enterMethod();
		stopWidgetListening();
		super.onStop();
		System.gc();
		Tracer.leaveMethod();
	}

	@Override
	public void onTrimMemory(int level)
	{
		// Only the running-low, running-critical and complete levels clear view memory; other
		// levels are ignored.
		logMessage("GuopiDebug.GuopiActivity", "onTrimMemory:" + level);
		if (level == TRIM_MEMORY_RUNNING_LOW
				|| level == TRIM_MEMORY_COMPLETE
				|| level == TRIM_MEMORY_RUNNING_CRITICAL)
			cleanUpMemory();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The focus flag is stored before updateDashboardVisibility reads it.
		windowFocused = hasFocus;
		updateDashboardVisibility();
		super.onWindowFocusChanged(hasFocus);
	}

	private void startWidgetCatalogue()
	{
		// Tell AppWidgetCatalogue to flush its queue
		if (isInitialized())
		{
			Tracer.noteMethod("calling AppWidgetCatalogue.start()");
			AppWidgetCatalogue.startListening();
		}
	}

	/**
	 * Unrounded density scaling: scaleDp(16) at density 1.5 is 24.0.
	 */
	public static float scaleDp(float dps)
	{
		return density * dps;
	}

	/**
	 * Rounds to the nearest pixel: scalePx(35) at density 1.5 is round(52.5) = 53, and negative
	 * bases stay negative.
	 */
	public static int scalePx(int pixels)
	{
		return Math.round(pixels * density);
	}

	/**
	 * Scales, then rounds up to the next multiple of grid: pixels 4, grid 2, density 1.75 gives
	 * ceil(3.5) = 4, times 2 = 8.
	 */
	public static int scaleToGrid(int pixels, int grid)
	{
		return (int) FloatMath.ceil(pixels * density / grid) * grid;
	}

	/**
	 * Turns each key of the JSON object into a ScoreResult loaded from that key's string value,
	 * then sorts by ScoreResult's natural order. A null JSON object gives an empty list. Results
	 * are added before loading, so one whose load throws JSONException stays in the list unloaded.
	 */
	ArrayList parseScores(KeyValueMap extras)
	{
		ArrayList scores = new ArrayList();

		if (extras.getJson() != null)
		{
			Iterator<String> keys = extras.getJson().keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				ScoreResult sr = new ScoreResult(key);
				try
				{
					scores.add(sr);
					sr.loadFromJson(extras.getJson().getString(key));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		Collections.sort(scores);
		return scores;
	}

	/**
	 * Two cases go to the bookmark catalogue: an ACTION_SEND with EXTRA_STREAM passes the stream
	 * Uri; otherwise an ACTION_SEND or ACTION_VIEW passes the intent data, and null data is
	 * ignored.
	 */
	private void handleShareIntent(Intent intent, String action, Bundle extras,
			Uri data)
	{
		if (Intent.ACTION_SEND.equals(action) && extras != null
				&& extras.containsKey(Intent.EXTRA_STREAM))
		{
			// Pass the shared stream on to the bookmark catalogue
			Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
			BookmarkCatalogue.getInstance(this)
					.handleUri(uri);

		}
		else if (Intent.ACTION_SEND.equals(action)
				|| Intent.ACTION_VIEW.equals(action))
		{
			if (data != null)
			{
				BookmarkCatalogue
						.getInstance(this).handleUri(data);
			}
		}
	}

	public static void logMessage(String tag, String message)
	{
		// Always logs at debug level through the three-argument overload.
		logMessage(tag, message, Log.DEBUG);
	}

	public static void logMessage(String tag, String message, int level)
	{
		// The level is currently ignored
		Log.d(tag, message);
	}

	/**
	 * Passes scores to the dashboard with the window end and last-update time set in
	 * registerScreenReceivers; dashboardView must exist when this is called.
	 */
	void updateScores(ArrayList scores)
	{
		this.dashboardView.onContextualSuggestions(scores, scoreWindowEnd,
				lastUpdateTime);
		Tracer.leaveAsync(Tracer
				.enterAsync("onContextualScoresUpdated"));
	}

	/**
	 * Does nothing while the dashboard is absent; ensureDashboard gives a new view the current
	 * state instead.
	 */
	private void setNetworkAvailable(boolean available)
	{
		if (dashboardView != null)
		{
			dashboardView.setConnectionAvailable(available);
		}
	}

	/**
	 * Returns true when the result belongs to the widget flow. Any RESULT_CANCELED is claimed here
	 * whatever the request code: the allocated widget id is released and the drag ended, so
	 * handleShortcutResult never sees a cancellation. RESULT_OK with an unknown request code, and
	 * other result codes, return false.
	 */
	private boolean handleWidgetResult(int requestCode, int resultCode,
			Intent data)
	{
		boolean handled = false;
		if (resultCode == android.app.Activity.RESULT_OK)
		{
			// For request 2845 a missing data intent falls back to the catalogue's last allocated
			// id; the result counts as handled even when no valid id is found.
			if (requestCode == 2845)
			{
				// If configuration was needed, this intent will have valid data
				// on it
				int appWidgetId = (data != null ? data.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : AppWidgetCatalogue
						.getLastAllocatedId());
				if (appWidgetId != -1)
				{
					AppWidgetCatalogue.getInstance().handleBoundWidget(
							appWidgetId);
				}
				handled = true;

			}
			else if (requestCode == 1052)
			{
				if (data != null)
				{
					if (AppWidgetCatalogue.getInstance() != null)
					{
						AppWidgetCatalogue.getInstance().handleBindResult(data);
						handled = true;
					}
				}

			}
			else if (requestCode == 3128)
			{
				if (data != null)
				{
					if (AppWidgetCatalogue.getInstance() != null)
					{
						// Called after the widget is configured
						AppWidgetCatalogue.getInstance().handleConfigureResult(
								data);
						handled = true;
					}
				}
			}
		}
		else if (resultCode == android.app.Activity.RESULT_CANCELED)
		{
			// We're cancelling the add operation
			if (data != null)
			{
				// Release the allocated widget id
				int appWidgetId = data.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				if (appWidgetId != -1)
				{
					if (AppWidgetCatalogue.getInstance() != null)
					{
						AppWidgetCatalogue.getInstance().deleteWidgetId(
								appWidgetId);
					}
				}

			}

			if (dashboardView != null)
			{
				dashboardView.finishDrag();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Acts only when the view exists. The launch intent is replayed and firstRun cleared before
	 * ready is set, and refreshContextual runs last because it does nothing until ready is true.
	 */
	private void activateDashboard()
	{
		if (dashboardView != null)
		{
			dashboardView.setupViews();
			dashboardView.setCurrentUser(Model.getInstance(this).getPageSet());
			reloadIntent();
			markFirstRunDone();
			ready = true;
			refreshContextual();
		}
	}

	private void stopWidgetListening()
	{
		AppWidgetCatalogue.stopListening();
	}

	/**
	 * 请求最新上下文服务
	 * 
	 */
	private void requestLatestContext()
	{
		// Asks the service for its latest context through the target from startContextualization;
		// the command is sent with null parameters.
		Tracer.enterMethod();
		KeyValueMap params = new KeyValueMap();
		params.put("whaterer", "some data for the service");
		contextService.sendCommand(contextualizationId,
				"contextualizationGetLatest", null);
		Tracer.leaveMethod();
	}

	/**
	 * The flag is cleared even if unregistering throws, so a later registerPackageReceiver
	 * registers again.
	 */
	private void stopAppInstallReceiver()
	{
		if (appReceiverRegistered)
		{
			logMessage("GuopiDebug.GuopiActivity", "stopAppInstallReciever");
			try
			{
				unregisterReceiver(appInstallReceiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			appReceiverRegistered = false;
		}
	}

	/**
	 * Called from both onPause and onDestroy, so the receivers may already be gone; each
	 * unregister method catches its own exception, so one failure does not skip the others.
	 */
	private void unregisterResumeReceivers()
	{
		unregisterLocaleReceiver();
		unregisterServiceReceiver();

		unregisterWidgetResponse();
	}

	private void unregisterLocaleReceiver()
	{
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that is caught and printed here.
		try
		{
			unregisterReceiver(localeReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * onDestroy counterpart of registerAllReceivers for the connectivity, screen and package
	 * receivers.
	 */
	private void unregisterDestroyReceivers()
	{
		unregisterConnectivityReceiver();
		unregisterScreenReceivers();
		stopAppInstallReceiver();
	}

	private void unregisterServiceReceiver()
	{
		try
		{
			LocalBroadcastManager.getInstance(
					getApplicationContext()).unregisterReceiver(registeredServiceReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void unregisterScreenReceivers()
	{
		try
		{
			unregisterReceiver(screenReceiver);
			unregisterReceiver(installShortcutReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void unregisterWidgetResponse()
	{
		try
		{
			LocalBroadcastManager.getInstance(
					getApplicationContext()).unregisterReceiver(widgetResponseReceiver);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void unregisterConnectivityReceiver()
	{
		if (connectivityReceiver != null)
		{
			try
			{
				unregisterReceiver(connectivityReceiver);

			}
			catch (Exception e)
			{
				Log.d("ACTIVITY",
						"unregisterReceiver wifiReceiver: " + e.getMessage());
			}
		}
	}

	/**
	 * Refreshes the widget catalogue without forcing, and only if an instance exists.
	 */
	private void refreshWidgetCatalog()
	{
		if (WidgetCatalogue.instance != null)
			WidgetCatalogue.instance.refreshCatalog(false);
	}

	/**
	 * Compares the installed versionName with the one stored in guopi.lastVersion in the files
	 * directory. On a difference it writes the current name and returns true, so only the first
	 * launch of a new version reports a change. Without a files directory it returns false;
	 * newlines in the stored text are stripped before comparing.
	 */
	private boolean hasVersionChanged()
	{
		Tracer.enterMethod();
		String versionName = "";
		try
		{
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		}
		catch (Exception ex)
		{
			// Keep the empty version name
		}

		String lastVersionFilename = (FileUtils.getFilesDirPath(this) == null ? null
				: FileUtils.getFilesDirPath(this) + File.separator
						+ "guopi.lastVersion");
		String lastVersionName = "";
		if (lastVersionFilename == null)
		{
			Tracer.leaveMethod();
			return false;
		}

		if (FileUtils.canOpen(lastVersionFilename))
		{
			String contents = FileUtils.readText(lastVersionFilename);
			contents = contents.replace("\n", "");
			lastVersionName = contents;
		}

		if (!lastVersionName.equals(versionName))
		{
			FileUtils.writeText(lastVersionFilename, versionName);

			Tracer.leaveMethod();
			return true;
		}

		Tracer.leaveMethod();
		return false;
	}

	/**
	 * Tells the dashboard a drag is in progress; onActivityResult calls it before handling any
	 * result.
	 */
	private void markDragInProgress()
	{
		if (this.dashboardView != null)
			this.dashboardView
					.setDragInProgress(true);
	}

	/**
	 * Builds the RootView only once; it receives the first-run flag, full-size layout params, the
	 * current network state and viewListener before it becomes the content view.
	 */
	private void ensureDashboard()
	{
		Tracer.enterMethod();

		if (dashboardView == null)
		{
			dashboardView = new RootView(this, isFirstRun());

			ViewGroup.LayoutParams params = LayoutParamsFactory.matchParams();
			dashboardView.setLayoutParams(params);
			dashboardView.setConnectionAvailable(isNetworkConnected());
			dashboardView.setListener(viewListener);
			setContentView(dashboardView);
		}

		Tracer.leaveMethod();
	}

	/**
	 * destroy is called before the reference is dropped; later callers then see null and skip
	 * their work.
	 */
	private void releaseDashboard()
	{
		if (dashboardView != null)
		{
			dashboardView.destroy();
			dashboardView = null;
		}
	}

	/**
	 * Uses elapsedRealtime, which wall-clock changes do not affect, and pauses the dashboard if
	 * there is one.
	 */
	private void recordPauseTime()
	{
		lastPauseTime = SystemClock.elapsedRealtime();
		if (dashboardView != null)
			dashboardView.pause();
	}

	/**
	 * The home-showing flag is true only when this resume follows a pause by less than 100 ms (see
	 * checkPauseDelay).
	 */
	private void updateHomeShowing()
	{
		if (dashboardView != null)
		{
			dashboardView.setHomeShowing(checkPauseDelay());
		}
	}

	/**
	 * Makes the dashboard visible when the window has focus; losing focus leaves visibility
	 * unchanged.
	 */
	private void updateDashboardVisibility()
	{
		Tracer.enterMethod();
		if (dashboardView != null)
		{
			if (isWindowFocused())
			{
				dashboardView.setVisibility(View.VISIBLE);

			}
			else if (!isWindowFocused())
			{

			}
		}
		Tracer.leaveMethod();
	}

	/**
	 * Like scaleDp but uses scaledDensity, so the result also follows the user's font size.
	 */
	public static float scaleSp(float sps)
	{
		return scaledDensity * sps;
	}

	/**
	 * Rounded font scaling: 20 at scaledDensity 2.25 gives 45.
	 */
	public static int scaleFontPx(int pixels)
	{
		return Math.round(pixels * scaledDensity);
	}

	/**
	 * Returns the longest side in pixels. With both rects valid, sides are paired across
	 * orientations: landscape 1280×720 and portrait 720×1280 give max(max(1280, 1280), max(720,
	 * 720)) = 1280. With one valid rect its longer side is returned, with none the result is 0.
	 */
	public static int maxScreenDimension()
	{
		Rect landscapeRect = screenRects[Configuration.ORIENTATION_LANDSCAPE];
		Rect portraitRect = screenRects[Configuration.ORIENTATION_PORTRAIT];
		if (landscapeRect == null || portraitRect == null
				|| landscapeRect.width() <= 0 || landscapeRect.height() <= 0
				|| portraitRect.width() <= 0 || portraitRect.height() <= 0)
		{
			if (landscapeRect != null && landscapeRect.width() > 0
					&& landscapeRect.height() > 0)
			{
				return Math.max(landscapeRect.width(), landscapeRect.height());
			}

			if (portraitRect != null && portraitRect.width() > 0
					&& portraitRect.height() > 0)
			{
				return Math.max(portraitRect.width(), portraitRect.height());
			}

			return 0;
		}

		// We found the rects for landscape and portrait, now get the max for
		// each
		return Math.max(
				Math.max(landscapeRect.width(), portraitRect.height()),
				Math.max(portraitRect.width(), landscapeRect.height()));
	}

	/**
	 * Upper-cases only the first character; null or empty input returns an empty string, and a
	 * string already starting in upper case is returned as is.
	 */
	private String capitalize(String s)
	{
		if (s == null || s.length() == 0)
		{
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first))
		{
			return s;
		}

		return Character.toUpperCase(first) + s.substring(1);
	}

	/**
	 * Handles the reply from the beta settings screen. The extra updates autoLogging only outside
	 * beta builds, but both prefs are stored regardless, and PREF_FIRST_BETA_SETTINGS set to true
	 * stops handleFirstRun(false) from opening that screen again. Startup then runs if it has not
	 * begun.
	 */
	private void handleBetaSettings(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		// Set the auto-logging
		if (extras != null
				&& extras
						.containsKey("com.obsadex.guopi.EXTRA_BETASETTINGS_AUTOLOGGING"))
		{
			if (!GuopiConfig.betaBuild)
			{
				GuopiConfig.autoLogging = extras
						.getBoolean(
								"com.obsadex.guopi.EXTRA_BETASETTINGS_AUTOLOGGING",
								false);
			}
			Editor editor = prefs.edit();
			editor.putBoolean("PREF_FIRST_BETA_SETTINGS", true);
			editor.putBoolean("PREF_BETA_SETTINGS_REPORT_BUGS", extras
					.getBoolean("com.obsadex.guopi.EXTRA_BETASETTINGS_AUTOLOGGING", false));
			editor.commit();
		}

		if (!isInitialized() && !isStarted())
		{
			handleFirstRun(true);
		}
	}

	/**
	 * The flag is set before the refreshes, so a non-forced call made while they run is ignored.
	 * Each catalogue is refreshed only if it already exists.
	 */
	void refreshCatalogues(boolean force)
	{
		if (!cataloguesInitialized || force)
		{
			// Set the flag before refreshing the catalogues
			cataloguesInitialized = true;

			if (AppWidgetCatalogue.getInstance() != null)
			{
				AppWidgetCatalogue.getInstance().submitRefresh();
			}

			if (LaunchableAppCatalogue.peekInstance() != null)
				LaunchableAppCatalogue.peekInstance().scheduleRefresh();

			if (BookmarkCatalogue.peekInstance() != null)
				BookmarkCatalogue.peekInstance().refresh();
		}
	}

	/**
	 * Creates a shortcut from the picker's result for request 702054. Name, target intent, icon
	 * resource and bitmap come from the standard shortcut extras, and either icon may be null.
	 * Returns false for other requests and for non-OK results.
	 */
	private boolean handleShortcutResult(int requestCode, int resultCode,
			Intent data)
	{
		// Create the shortcut
		boolean handled = false;
		if (requestCode == 702054)
		{
			if (resultCode == android.app.Activity.RESULT_OK)
			{
				handled = true;

				if (data != null)
				{
					Intent.ShortcutIconResource iconResource = null;
					Bitmap unthemedIcon = null;
					if (data.hasExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE))
					{
						iconResource = (Intent.ShortcutIconResource) data
								.getExtras().get(
										Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

					}
					if (data.hasExtra(Intent.EXTRA_SHORTCUT_ICON))
					{
						unthemedIcon = (Bitmap) data.getExtras().get(
								Intent.EXTRA_SHORTCUT_ICON);
					}
					LaunchableAppCatalogue.peekInstance().createShortcut(
							data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME),
							(Intent) data.getExtras().get(
									Intent.EXTRA_SHORTCUT_INTENT),
							iconResource, unthemedIcon);

					logMessage(
							"GuopiDebug.GuopiActivity",
							"GuopiActivity.activityresult_handleShortcutCreate:"
									+ data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)
									+ ":"
									+ ((Intent) data.getExtras().get(
											Intent.EXTRA_SHORTCUT_INTENT))
											.getAction() + ":" + iconResource
									+ ":" + unthemedIcon);

				}
			}
			else
			{
				logMessage("GuopiDebug.GuopiActivity",
						"GuopiActivity.activityresult_handleShortcutCreate:"
								+ resultCode);
				handled = false;

			}
		}
		return handled;
	}

	private void handleHomeIntent(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		// A home intent delivered to the running activity passes the checkPauseDelay result to
		// dismissOnBack.
		if (dashboardView != null)
		{
			dashboardView.dismissOnBack(checkPauseDelay());

		}

	}

	/**
	 * Only real changes are stored and forwarded, so repeated broadcasts with the same state do
	 * nothing.
	 */
	final void setNetworkState(boolean networkConnected)
	{
		if (networkConnected != this.networkConnected)
		{
			this.networkConnected = networkConnected;
			setNetworkAvailable(this.networkConnected);
		}

	}

	/**
	 * Only an absolute URI in the base-URL extra starts a WidgetInstaller; the extra's string, not
	 * the parsed Uri, is passed on.
	 */
	private void handleWidgetBaseUrl(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		// Install the widget whose base URL arrived with the intent
		if (newIntent.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL"))
		{
			if (newIntent.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL") != null)
			{
				Uri parsedURI = Uri
						.parse(newIntent
								.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL"));
				if (parsedURI != null && parsedURI.isAbsolute())
				{
					// Relative URIs are not handled
					new WidgetInstaller(
									GuopiActivity.this,
									newIntent
											.getStringExtra("com.obsadex.guopi.EXTRA_WIDGET_BASEURL"),
									true);
				}
			}
		}
	}

	/**
	 * With continueIfReady false and no beta-settings choice stored yet, the bug-reporting screen
	 * opens instead. Otherwise the service and catalogues start unless startup has already begun;
	 * startupDone is set first so a re-entrant call cannot start them twice.
	 */
	private void handleFirstRun(boolean continueIfReady)
	{
		Tracer.enterMethod();
		if (!continueIfReady
				&& prefs.getBoolean("PREF_FIRST_BETA_SETTINGS", false) == false)
		{
			openBugReporting();
		}
		else
		{
			if (!isInitialized() && !isStarted())
			{
				startupDone = true;
				initServiceAndContext();
				initCatalogues();
			}
		}
		Tracer.leaveMethod();
	}

	/**
	 * Dismisses the dialog and clears the reference, so a second call does nothing.
	 */
	private void dismissLoading()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Marks the intent handled so that clearPendingIntent on the following resume does not send a
	 * null callback.
	 */
	private void handleAuthResponse(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		if (dashboardView != null)
		{
		    intentHandled = true;
			dashboardView.onOauthCallback((Uri) newIntent.getData());
			
		}
	}

	/**
	 * Replays the current intent through onNewIntent, so an intent that arrived before the
	 * dashboard existed is processed once it is active.
	 */
	private void reloadIntent()
	{

		// pass the current intent to onNewIntent
		onNewIntent(this.getIntent());

	}

	/**
	 * Forwards the widget id, the request id and the optional JSON payload from the extras to the
	 * dashboard's labels.
	 */
	private void handleWidgetReply(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		String jsonData = "";
		if (newIntent.hasExtra("com.obsadex.guopi.EXTRA_JSON_DATA"))
		{
			jsonData = newIntent.getExtras().getString(
					"com.obsadex.guopi.EXTRA_JSON_DATA");
		}
		if (dashboardView != null)
		{
			dashboardView.updateLabels(
					newIntent.getExtras().getString(
							"com.obsadex.guopi.EXTRA_WIDGET_ID"),
					newIntent.getExtras().getString(
							"com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID"),
					jsonData);

		}
	}

	/**
	 * On a resume after startup, if no auth response was handled since the last resume, the
	 * dashboard gets a null OAuth callback; the flag is reset each time.
	 */
	private void clearPendingIntent()
	{
		// Close the window if the intent wasn't handled
		if (isInitialized() && dashboardView != null && !intentHandled)
		{
			dashboardView.onOauthCallback((Uri) null);
		}
		intentHandled = false;
	}

	/**
	 * Matches the two cases in handleShareIntent, so only intents that method acts on are routed
	 * there.
	 */
	private boolean isShareIntent(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		boolean shareIntent = (Intent.ACTION_SEND.equals(action)
				&& extras != null && extras.containsKey(Intent.EXTRA_STREAM))
				|| ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW
						.equals(action)) && data != null);
		return shareIntent;
	}

	/**
	 * Records the check time and returns true only after startup and when under 100 ms passed
	 * since onPause: paused at 10000 and checked at 10050 gives true, at 10200 false.
	 */
	private boolean checkPauseDelay()
	{
		lastCheckTime = SystemClock.elapsedRealtime();
		return isInitialized()
				&& (lastCheckTime - lastPauseTime < 100 ? true : false);
	}

	private boolean isBetaSettingsResponse(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		// Matches on the action alone; the extras are examined later in handleBetaSettings.
		return (action != null && action
				.contentEquals("com.obsadex.guopi.ACTION_BETASETTINGS_RESPONSE"));
	}

	private boolean isStarted()
	{
		return ready;
	}

	/**
	 * True when the action equals the HOME category string or any of the intent's categories is
	 * HOME; categories are logged while being scanned.
	 */
	private boolean isHomeIntent(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		boolean isHome = false;
		
		if (action != null
				&& action.contentEquals("android.intent.category.HOME"))
		{
			isHome = true;
		}
		
		if (newIntent.getCategories() != null)
		{
			for (String category : newIntent.getCategories())
			{
				logMessage("GuopiDebug.GuopiActivity", "Category:" + category);

				if (category.contentEquals("android.intent.category.HOME"))
				{
					isHome = true;
					break;
				}
			}
		}
		return isHome;
	}

	private boolean isInitialized()
	{
		return startupDone;

	}

	private boolean isAuthResponse(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		// Requires both the auth action and a data Uri, which handleAuthResponse forwards to the
		// dashboard.
		return ("com.obsadex.guopi.AUTH_RESPONSE".equals(action)
				&& newIntent.getData() != null);
	}

	/**
	 * Walks the whole dashboard tree; with no dashboard nothing happens.
	 */
	private void cleanUpMemory()
	{
		logMessage("GuopiDebug.GuopiActivity", "Clean Up Memory");
		clearViewMemory(dashboardView);
	}

	private boolean isInstallWidgetIntent(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		// Requires the install action and data; the URL itself is read from an extra in
		// handleWidgetBaseUrl.
		return ("com.obsadex.guopi.ACTION_INSTALL_WIDGET".equals(action)
				&& newIntent.getData() != null);
	}

	private void checkVersionChange()
	{
		// Clear the web cache and the license flag after a version change
		if (hasVersionChanged())
		{
			Tracer.noteMethod("version changed");
			Tracer.noteMethod("clearing web cache");
			clearWebCache();
			Tracer.noteMethod("clearing 'verified' flag");
			LicenseFiles.deleteLicense(this);
		}
	}

	private boolean isWidgetReplyIntent(Intent newIntent, String action,
			Bundle extras, Uri data)
	{
		// Recognized by its two widget extras alone, whatever the action.
		return (newIntent
				.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_REQUEST_ID") && newIntent
				.hasExtra("com.obsadex.guopi.EXTRA_WIDGET_ID"));
	}

	/**
	 * Deletes the manifest fetcher's cache, then runs a CacheCleaner pass on the calling thread,
	 * opening and closing each helper around its use.
	 */
	private void clearWebCache()
	{
		Tracer.enterMethod();
		ManifestFetcher fetcher = new ManifestFetcher(this);

		fetcher.start();
		fetcher.deleteCached("$/cache");
		fetcher.close();

		CacheCleaner cacheClean = new CacheCleaner();
		cacheClean.init(this);
		cacheClean.run();
		cacheClean.release();
		Tracer.leaveMethod();
	}

	private void killBackgroundProcesses2()
	{
		try
		{
			ActivityManager am = ((ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE));
			am.killBackgroundProcesses(getPackageName());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void releaseManagers()
	{
		// Releases the catalogue singletons and the provider registry, so a later activity
		// instance creates fresh ones.
		LaunchableAppCatalogue.release();
		WidgetCatalogue.destroyInstance();
		BookmarkCatalogue.release();
		ProviderRegistry.release();
		MiscCatalogue.release();
		AppWidgetCatalogue.destroy();
	}

	private void pauseService()
	{
		// Removes all targets before stopping the service; a null client means startup never
		// reached the service.
		if (contextService != null)
		{
			contextService.removeAll();
			contextService.stopGuopiService();
		}
	}

	private void clearHandler()
	{
		handler = null;
	}

	private void releaseStatics()
	{
		// Runs last in onDestroy, after the catalogues that may still use these contexts have been
		// released.
		TaskQueue.shutdown();
		ResourceUtils.clearContext();
		LayoutUtils.appContext = null;
		BitmapLoader.context = null;
	}

	/**
	 * 当手机“应用”、“工具”加载完毕时触发
	 */
	final void finishCataloguesInit()
	{
		// The observer is removed first so this completion step runs once for that registration.
		// Then the RootView is created, its visibility matched to window focus, and the Model
		// subscribed and loaded.
		LaunchableAppCatalogue.getInstance(this).removeObserver(
				catalogueListener);

		logMessage("GuopiDebug.GuopiActivity",
				"GuopiActivity.finishCataloguesInit");

		ensureDashboard();
		
		updateDashboardVisibility();
		subscribeCatalogues();
	}

	private void refreshContextual()
	{
		// Does nothing until ready is set; then asks the service for its latest context and
		// refreshes the widget catalogue.
		Tracer.enterMethod();
		if (isStarted())
		{
			requestLatestContext();

			refreshWidgetCatalog();
		}
		Tracer.leaveMethod();
	}

	private boolean isNetworkConnected()
	{
		return this.networkConnected;
	}

	private boolean isWindowFocused()
	{
		return windowFocused;
	}

	final boolean hasNetworkConnection()
	{
		// Queries the system directly: no active network or an unavailable one gives false,
		// otherwise its connected state.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable())
			return false;
		return info.isConnected();
	}

	private void applyWindowAnimations()
	{
		getWindow().setWindowAnimations(android.R.style.Animation_Activity);
	}

	private void initCatalogues()
	{
		// Creates the widget catalogue and starts listening, then attaches catalogueListener to
		// the app catalogue before the other catalogues are created and the forced refresh runs,
		// so the listener is in place before the refresh it observes.
		Tracer.enterMethod();
		AppWidgetCatalogue.getOrCreate(this);
		AppWidgetCatalogue.startListening();
		logMessage("GuopiDebug.GuopiActivity", "initCatalogues");
		LaunchableAppCatalogue.getInstance(this).addObserver(catalogueListener);
		WidgetCatalogue.getInstance(this);
		BookmarkCatalogue.getInstance(this);
		MiscCatalogue.initialize(this);
		refreshCatalogues(true);
		Tracer.leaveMethod();
	}

	// 启动后台服务
	private void startContextService()
	{
		// Created once; all targets are removed and the service stopped before it is started
		// again.
		if (contextService == null)
		{
			contextService = new GuopiClient(this);
			contextService.removeAll();
			contextService.stopGuopiService();
			contextService.startGuopiService();

		}
	}
	
	/**
	 * Creates the non-cancelable dialog once; showing it is left to showLoadingMessage.
	 */
	public void showLoading() {
		if(loadingDialog==null){
			loadingDialog=LoadingDialog.create(this);
			loadingDialog.setCancelable(false);
		}
	}

	/**
	 * Collects and stores information about the display in use. Info is
	 * stored in static variables and in the preferences.
	 */
	protected void applyDisplayConfig(Configuration config)
	{

		// Measures the display, stores the results in statics and prefs, and locks portrait on
		// screens under 6 inches. refreshLayout calls it with null from onCreate, and
		// onConfigurationChanged with the new configuration.
		Tracer.enterMethod();

		// Null means the resources' current configuration supplies the orientation.
		if (config == null)
		{
			orientation = getResources().getConfiguration().orientation;
			
		}
		else
		{
			orientation = config.orientation;
		}

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidthPixels = metrics.widthPixels;
		screenHeightPixels = metrics.heightPixels;
		density = metrics.density;
		densityDpi = metrics.densityDpi;
		scaledDensity = metrics.scaledDensity;
		// Set the screen rect
		screenRects[orientation] = new Rect(0, 0, screenWidthPixels,
				screenHeightPixels);

		// Use the stored rects of both orientations when available; if both
		// dimensions come out equal, fall back to the current ones
		if (screenRects[Configuration.ORIENTATION_LANDSCAPE] != null
				&& screenRects[Configuration.ORIENTATION_PORTRAIT] != null
				&& screenRects[Configuration.ORIENTATION_LANDSCAPE].width() > 0
				&& screenRects[Configuration.ORIENTATION_LANDSCAPE].height() > 0
				&& screenRects[Configuration.ORIENTATION_PORTRAIT].width() > 0
				&& screenRects[Configuration.ORIENTATION_PORTRAIT].height() > 0)
		{
			// With both rects known, the longer landscape side pairs with the longer portrait
			// side: landscape 1280×720 and portrait 720×1280 give 1280 by 720.
			int screenWidth = Math.max(
					screenRects[Configuration.ORIENTATION_LANDSCAPE].width(),
					screenRects[Configuration.ORIENTATION_PORTRAIT].height());
			int screenHeight = Math.max(
					screenRects[Configuration.ORIENTATION_PORTRAIT].width(),
					screenRects[Configuration.ORIENTATION_LANDSCAPE].height());
			if (screenWidth == screenHeight)
			{
				screenWidth = screenWidthPixels;
				screenHeight = screenHeightPixels;

			}
			// Diagonal is sqrt((w/xdpi)² + (h/ydpi)²): 1280 and 720 pixels at 320 dpi give sqrt(16
			// + 5.06), about 4.6 inches.
			screenInches = (float) Math.sqrt(Math.pow(
					(screenWidth / metrics.xdpi), 2.0)
					+ Math.pow(screenHeight / metrics.ydpi, 2.0));

		}
		else
		{
			screenInches = (float) Math
					.sqrt(Math.pow((metrics.widthPixels / metrics.xdpi), 2.0)
							+ Math.pow(metrics.heightPixels / metrics.ydpi, 2.0));
		}

		if (screenInches < 6.0f)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Makes sure prefs is assigned before the editor is taken.
		loadPreferences();

		// Store info in prefs
		Editor editor = prefs.edit();
		editor.putFloat(densityKey, density);

		// Only the current orientation's size is written; the other keeps the value from when it
		// was last measured.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			editor.putInt(landscapeWidthKey, screenWidthPixels);
			editor.putInt(landscapeHeightKey, screenHeightPixels);
		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			editor.putInt(portraitWidthKey, screenWidthPixels);
			editor.putInt(portraitHeightKey, screenHeightPixels);
		}

		// Store screen size
		editor.putFloat(screenSizeKey, screenInches);
		editor.commit();

		Tracer.leaveMethod();
	}

	/**
	 * Walks the view tree and asks every memory clearable view to release
	 * its memory.
	 */
	protected void clearViewMemory(View view)
	{
		// Depth-first: a view is cleared before its children, and a view that is not a ViewGroup
		// ends that branch of the walk.
		Tracer.enterMethod();
		if (view != null)
		{
			if (view instanceof MemoryClearable)
			{
				final MemoryClearable listener = (MemoryClearable) view;
				if (listener != null)
				{
					logMessage("GuopiDebug.GuopiActivity", "["
							+ listener.getClass().getSimpleName()
							+ "] clearMemory()");
					listener.clearMemory();
				}
			}

			if (view instanceof ViewGroup)
			{
				final ViewGroup vg = (ViewGroup) view;
				if (vg != null)
				{
					for (int i = 0; i < vg.getChildCount(); i++)
					{
						clearViewMemory(vg.getChildAt(i));
					}
				}
			}
		}
		
		
		Tracer.leaveMethod();
	}
	
	/**
	 * Requires showLoading to have run first, since it calls show on loadingDialog directly.
	 */
	public void showLoadingMessage(String msg) {
		loadingDialog.show();
	}
	
	public void openBugReporting()
	{
		// handleFirstRun opens this screen when no beta-settings choice has been stored.
		Intent intent = new Intent(this, BugReportingSettingsActivity.class);
		startActivity(intent);
	}
	

	protected void refreshLayout()
	{
		// Re-measures the display using the resources' current configuration.
		applyDisplayConfig(null);
	}

}
