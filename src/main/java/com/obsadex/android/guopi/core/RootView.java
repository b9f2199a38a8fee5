/*
 * Hosts the launcher's home screen as one full-screen FrameLayout that builds, stacks, lays out
 * and tears down every child view: wallpaper, dashboard pages, app drawer, shelves, folder view,
 * sheets, drag layer and modal blocker. A mode value (normal, apps, editing, selecting, switching)
 * together with the dashboard's vertical offset decides which children are visible, enabled or
 * animated. Drags move the dashboard through handleDrag and applyScrollOffset, and animateScroll
 * settles it by returning a duration that callers add to the delay of follow-up runnables on the
 * shared handler. setupViews must run before modes, touches or listeners are used, and
 * releaseResources undoes it.
 */
package com.obsadex.android.guopi.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.GuopiConfig;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.catalogue.AppCatalogueListener;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.contextualization.ScoreResult;
import com.obsadex.android.guopi.contextualization.editor.ContextWindowViewWrapper;
import com.obsadex.android.guopi.appwidget.DashboardLayoutListener;
import com.obsadex.android.guopi.appwidget.DashboardLayoutView;
import com.obsadex.android.guopi.home.content.ContentType;
import com.obsadex.android.guopi.home.content.TabBar;
import com.obsadex.android.guopi.home.content.UnderlayDrawer;
import com.obsadex.android.guopi.home.content.UnderlayListener;
import com.obsadex.android.guopi.dashboard.DashboardLayout;
import com.obsadex.android.guopi.dashboard.DashboardStackListener;
import com.obsadex.android.guopi.dashboard.DashboardStackView;
import com.obsadex.android.guopi.dashboard.SlideLayout;
import com.obsadex.android.guopi.drag.AreaDropTarget;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.android.guopi.drag.DragLayer;
import com.obsadex.android.guopi.drag.DropTarget;
import com.obsadex.android.guopi.editor.EditLayout;
import com.obsadex.android.guopi.editor.EditListener;
import com.obsadex.android.guopi.editor.EditPanel;
import com.obsadex.android.guopi.home.sheet.DefaultOverlayWindow;
import com.obsadex.android.guopi.home.sheet.OverlayCallback;
import com.obsadex.android.guopi.home.sheet.OverlayOptions;
import com.obsadex.android.guopi.home.sheet.OverlayWindow;
import com.obsadex.android.guopi.home.sheet.WebPagerView;
import com.obsadex.android.guopi.ads.FolderListener;
import com.obsadex.android.guopi.ads.FolderOptions;
import com.obsadex.android.guopi.ads.LaunchableAppFolderView;
import com.obsadex.android.guopi.ads.ShelfLayout;
import com.obsadex.android.guopi.ads.ShelfListener;
import com.obsadex.android.guopi.ads.TransparentView;
import com.obsadex.android.guopi.dashboard2.DashboardFactory;
import com.obsadex.android.guopi.list.OAuthOptions;
import com.obsadex.android.guopi.model.FolderItem;
import com.obsadex.android.guopi.model.NamedItem;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.UserModel;
import com.obsadex.android.guopi.video.FeedView;
import com.obsadex.android.guopi.wallpaper.ListListener;
import com.obsadex.android.guopi.wallpaper.ProviderEntry;
import com.obsadex.android.guopi.wallpaper.ProviderRegistry;
import com.obsadex.android.guopi.widgets.AppWidgetCatalogue;
import com.obsadex.android.guopi.widgets.AppWidgetEntry;
import com.obsadex.android.guopi.widgets.AppWidgetListener;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetListener;
import com.obsadex.guopi.R;

import java.util.ArrayList;

/**
 * Also acts as a drop target that covers its whole area and accepts shortcuts and app folders, so
 * a drag over it can pull the apps mode back to normal.
 */
@SuppressLint("NewApi")
public class RootView extends FrameLayout implements AreaDropTarget {
	/**
	 * Static, so it is shared by every instance; the constructor resets it to NONE and
	 * applyContentType only acts when a new type differs from it.
	 */
	private static ContentType currentContentType;
	public static int overlayHeight;
	static PageIndicator pageIndicator;
	/**
	 * One Handler shared through a static field; the constructor nulls it and initialize replaces
	 * it, and clearHandler drops it again on release.
	 */
	static Handler handler;
	public static int bottomBarHeight;
	public static int dragThreshold;
	public static int navBarHeight;
	public static int peekHeight;
	/**
	 * These static views outlive a single instance until their remove methods null them, and the
	 * ensure methods only build them when they are null.
	 */
	public static UnderlayDrawer appDrawer;
	public static ShelfLayout leftPanel;
	public static Dashboard dashboard;
	public static int dashboardLimit = 60;
	/**
	 * Filled in by onMeasure and read through the static getters, so every instance sees the size
	 * of whichever view measured last.
	 */
	private static int viewHeight = 0;
	private static int viewWidth = 0;

	/**
	 * Non-null while a switch prompt built by switchDashboard exists, which makes switchDashboard
	 * ignore further requests.
	 */
	AlertDialog.Builder dashboardSwitchDialog;
	/**
	 * Last non-empty score list from onContextualSuggestions; getHighestScoringDashboard reads its
	 * first entry.
	 */
	private ArrayList suggestions;
	UserModel currentUser;
	private ValueAnimator scrollAnimator;
	DashboardStackView selectView;
	ValueAnimator pullAnimator;
	private GradientOverlay scrimView;
	SlideLayout toolbarView;
	private DragLayer dragRenderer;
	private EditLayout editController;
	/**
	 * Dashboard offset that stands for the fully open edit position; onLayout sets it to the view
	 * height minus the navigation bar height, and handleDrag caps edit drags at it.
	 */
	private float editOffset;
	GestureButton bottomButton;
	private TouchBlockerView modalView;
	private Button focusButton;
	WallpaperSwitcherView wallpaperView;
	DashboardLayoutView dashboardLayoutView;
	/**
	 * Offset below which a downward drag of a lowered dashboard is scaled by resistanceFactor;
	 * copied from peekHeight when initialize runs.
	 */
	private float dragLimitY;
	private Callback rootListener;
	private ProgressDialog loadingDialog;
	OverlayWindow sheetView;
	private ObjectAnimator fadeAnimator;
	private TransparentView folderBackdrop;
	LaunchableAppFolderView folderView;
	ShelfLayout mainPanel;

	private boolean gestureEnabled = true;
	boolean scrolling = false;
	float targetY = 0.0F;
	private HintOverlayView hintOverlay = null;
	private float overscrollThreshold = GuopiActivity.scalePx(200);
	/**
	 * Identifier of a dashboard already queued by switchDashboard; empty means none, and
	 * showDashboard resets it to empty.
	 */
	String pendingDashboardId = "";
	/**
	 * Multiplier and divisor handleDrag uses to scale finger movement once the dashboard has left
	 * its resting offset.
	 */
	private float resistanceFactor = 2.0F;
	float lastDragY = 0.0F;
	float touchStartY = 0.0F;
	long lastDragTime = 0L;
	boolean canCloseApps = true;
	RootMode mode = RootMode.NORMAL;
	EditPanel sideMode = EditPanel.NONE;
	public boolean dragInProgress = false;
	private boolean connectionAvailable = false;
	private boolean dragInterrupted = false;
	boolean pendingRefresh = false;
	private boolean showOnCreate = false;
	private boolean initialized = false;
	private boolean firstLayoutDone = false;
	/**
	 * When set, the next onIdle call only clears it and does nothing else.
	 */
	boolean suppressNextIdle = false;

	private Runnable autoHideRunnable;
	private Runnable hideRunnable;
	private Runnable idleRunnable;
	private OverlayCallback sheetListener;
	private Runnable settleRunnable;
	Runnable switchRunnable;
	private DialogInterface.OnCancelListener loadingCancelListener;
	private SwitcherListener contrastListener;
	private Runnable modeRunnable;
	private Runnable afterModeRunnable;
	private Runnable settleNormalRunnable;
	Runnable refreshRunnable;
	Runnable closeRunnable;
	Runnable loadingTimeoutRunnable;
	Runnable fadeRunnable;
	Runnable releaseRunnable;
	private AppCatalogueListener folderListener;
	private ListListener wallpaperChangeListener;
	private AppWidgetListener widgetListener;
	private WidgetListener appChangeListener;
	Runnable widgetRunnable;
	Runnable wallpaperRunnable;
	private Runnable panelRunnable;
	Runnable layoutRunnable;
	Runnable scrollRunnable;
	Runnable revealRunnable;
	Runnable indicatorRunnable;
	private ShelfListener dashboardListener;
	private GestureListener gestureListener;
	private EditListener editShelfListener;
	private DashboardLayoutListener dashboardLayoutListener;
	PageEventListener dashboardTouchListener;
	private DashboardStackListener selectListener;
	private UnderlayListener appDrawerListener;
	private Animator.AnimatorListener fadeListener;
	private ValueAnimator.AnimatorUpdateListener pullUpdateListener;
	private ValueAnimator.AnimatorUpdateListener scrollUpdateListener;
	private FolderListener folderViewListener;
	private Runnable widgetSettleRunnable;
	private Runnable settleCheckRunnable;
	boolean overlayShown = false;
	private boolean supportsDrop = true;

	/**
	 * Builds one helper object per callback, each holding this view, so the helpers can reach its
	 * package-private members and the static access methods. No child views are created here;
	 * setupViews does that later.
	 */
	public RootView(Context context, boolean showApp) {
		super(context);
		// The shared handler is cleared before initialize installs a fresh one, so runnables from
		// an earlier instance are not tied to this one.
		handler = null;
		currentContentType = ContentType.NONE;
		autoHideRunnable = new DelayedHideRunnable(this);
		hideRunnable = new HideRunnable(this);
		idleRunnable = new NoOpRunnable(this);
		sheetListener = new DashboardCallbacks(this);
		settleRunnable = new ResetDashboardRunnable(this);
		switchRunnable = new HighestDashboardSetter(this);
		loadingCancelListener = new CancelListener(this);
		contrastListener = new CallbackForwarder(this);
		modeRunnable = new EditModeUpdater(this);
		afterModeRunnable = new DashboardRefresher(this);
		settleNormalRunnable = new AppsDrawerOpener(this);
		refreshRunnable = new AppsDrawerUpdater(this);
		closeRunnable = new NormalModeResetter(this);
		loadingTimeoutRunnable = new HighestDashboardTitleSetter(this);
		fadeRunnable = new ShowHighestRunnable(this);
		releaseRunnable = new AllFoldersLoader(this);
		folderListener = new LauncherDragListener(this);
		wallpaperChangeListener = new ListUpdateListener(this);
		widgetListener = new WidgetHostCallbacks(this);
		appChangeListener = new WidgetChangeCallbacks(this);
		widgetRunnable = new UninstalledWidgetRemover(this);
		wallpaperRunnable = new RandomWallpaperAssigner(this);
		panelRunnable = new DelayedLayoutPost(this);
		layoutRunnable = new LayoutRebuilder(this);
		scrollRunnable = new AllAppsLoader(this);
		revealRunnable = new ViewRevealer(this);
		indicatorRunnable = new WallpaperEditRefresher(this);
		dashboardListener = new SelectionCallbacks(this);
		gestureListener = new TouchCallbacks(this);
		editShelfListener = new EditPanelCallbacks(this);
		dashboardLayoutListener = new EditRequestCallback(this);
		dashboardTouchListener = new WorkspaceCallbacks(this);
		selectListener = new DashboardRenameController(this);
		appDrawerListener = new WidgetCallbacks(this);
		fadeListener = new FadeAnimatorListener(this);
		pullUpdateListener = new OffsetAnimatorUpdateListener(this);
		scrollUpdateListener = new AlphaAnimatorUpdateListener(this);
		folderViewListener = new PagerCallbacks(this);
		widgetSettleRunnable = new WidgetConfigRunnable(this);
		settleCheckRunnable = new ShowRunnable(this);
		initialize(showApp);
	}

	/**
	 * Cancels the five runnables removed here and then drops the shared handler. Runnables not
	 * listed stay queued on the old handler, and any code that posts afterwards needs initialize
	 * to have made a new one.
	 */
	private void clearHandler() {
		handler.removeCallbacks(modeRunnable);
		handler.removeCallbacks(settleCheckRunnable);
		handler.removeCallbacks(layoutRunnable);
		handler.removeCallbacks(indicatorRunnable);
		handler.removeCallbacks(widgetSettleRunnable);
		handler = null;
	}

	/**
	 * Removes the pending timeout first so it cannot fire against a dialog that is already gone,
	 * then detaches the cancel listener so closing the dialog here does not report back through
	 * it.
	 */
	final void dismissLoadingDialog() {
		if (handler != null && loadingTimeoutRunnable != null) {
			handler.removeCallbacks(loadingTimeoutRunnable);
		}
		if (loadingDialog != null) {
			loadingDialog.setOnCancelListener(null);
			try {
				// Any exception from dismiss is printed and swallowed; the field is cleared in
				// both cases so a later call starts from nothing.
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
	}

	private void notifyListener() {
		if (rootListener != null) {
			rootListener.onComplete();
		}
	}

	final void refreshDropTargets() {
		if (dragRenderer != null) {
			dragRenderer.refreshTargets();
		}
	}

	private boolean isFolderOpen() {
		return folderView != null && folderView.getVisibility() == View.VISIBLE;
	}

	final void refreshContrast() {
		if (dashboard != null && wallpaperView != null) {
			dashboard.setContrastRatios(wallpaperView.getContrastRatios());
		}
	}

	/**
	 * When the catalogue is not finished, populateFolders takes its reload path and rebuilds every
	 * folder from the new user. The listener is notified before the dashboard is rebuilt from that
	 * user's first page.
	 */
	private void onUserChanged() {
		if (!LaunchableAppCatalogue.getInstance(getContext()).isFinished()) {
			populateFolders();
		}
		notifyListener();
		refreshDashboard();
	}

	/**
	 * Ends a vertical gesture. If gestures were disabled the call only re-enables them; if an
	 * animation is already scrolling, nothing moves. Otherwise it decides between opening the apps
	 * drawer and snapping back to rest.
	 */
	final void onTouchUp() {
		mainPanel.getGestureButton().setState(ButtonState.NORMAL);
		if (mode == RootMode.EDITING && bottomButton != null) {
			bottomButton.setActive(false);
		}
		if (!gestureEnabled) {
			gestureEnabled = true;
		} else if (!scrolling) {
			if (mode != RootMode.EDITING) {
				// Parsed as (dashboard present and below half the view height) or dashboard
				// exactly at zero; for example with a view height of 1600, an offset of 900 or of
				// 0 takes this branch while 500 snaps back.
				if (dashboard != null && !(dashboard.getY() <= getViewHeight() / 2) || dashboard.getY() == 0.0F) {
					ButtonClickController.getInstanceWithoutButton().click();
					pageIndicator.animateSlideDown();
					// The drawer opens 50 ms after the page snapshot's returned time, so the
					// snapshot is taken before the apps view covers the dashboard.
					handler.postDelayed(settleNormalRunnable, 50L + dashboard.getCurrentPageSnapshot());
				} else {
					// Leaving the apps mode uses the faster speed; any other mode eases back at
					// medium speed.
					animateScroll(0.0F, mode == RootMode.APPS ? AnimSpeed.FAST : AnimSpeed.MEDIUM);
					setMode(RootMode.NORMAL);
				}
			} else if (dashboard != null && dashboard.getY() != editOffset) {
				animateScroll(0.0F, AnimSpeed.FAST);
			}
		}
	}

	/**
	 * Runs when the user has been idle. In normal mode it closes the drawer content, raises the
	 * touch blocker and schedules the idle and mode runnables one second after the scroll back to
	 * rest would end.
	 */
	final void onIdle() {
		if (suppressNextIdle) {
			suppressNextIdle = false;
		} else if (mode == RootMode.NORMAL) {
			appDrawer.setContentTypeAnimated(ContentType.NONE, true);
			setModalVisible(true);
			handler.postDelayed(idleRunnable, animateScroll(0.0F, AnimSpeed.FAST) + 1000L);
			sideMode = EditPanel.NONE;
			handler.postDelayed(modeRunnable, animateScroll(0.0F, AnimSpeed.FAST) + 1000L);
		} else if (mode == RootMode.SELECTING) {
			// In selecting mode idling opens the dashboard stack instead.
			selectView.animateOpen();
		}
	}

	/**
	 * Resets the indicator to one dot per dashboard page, with the page size set to the view width
	 * and the position at the first page.
	 */
	private void updatePageIndicator() {
		pageIndicator.setNumPages(dashboard.getPages().size());
		pageIndicator.setPageSize(getViewWidth());
		pageIndicator.setPosition(0.0F);
	}

	private void onFirstLayout() {
		updatePageIndicator();
	}

	/**
	 * Called when returning home. The button only shows the touching state if the dashboard is at
	 * or above rest, and gestures stay disabled while a scroll is still running.
	 */
	final void onHomeRestore() {
		gestureEnabled = true;
		if (dashboard.getY() <= 0.0F) {
			mainPanel.getGestureButton().setState(ButtonState.TOUCHING);
		}
		if (scrolling) {
			gestureEnabled = false;
		}
		// From the apps mode it closes back to normal: gestures are held off, the indicator slides
		// up and is polled after three seconds, and the dashboard reappears with a circle reveal
		// after 5 ms.
		if (mode == RootMode.APPS) {
			ButtonClickController.getInstanceWithoutButton().click();
			gestureEnabled = false;
			setMode(RootMode.NORMAL);
			pageIndicator.animateSlideUp();
			handler.postDelayed(new DelayedPollFirst(this), 3000L);
			dashboard.setVisibility(View.VISIBLE);
			dashboard.scheduleCircleReveal(5L);
		} else if (mode != RootMode.EDITING) {
			setMode(RootMode.NORMAL);
		}
	}

	/**
	 * Whether the sheet holds a context window wrapper is read before closing, because removeSheet
	 * destroys the sheet and nulls the field; only that kind of sheet notifies the listener.
	 */
	private void closeSheet() {
		if (sheetView != null) {
			boolean isPanelSheet = sheetView.getCustomView() != null
					? sheetView.getCustomView() instanceof ContextWindowViewWrapper : false;
			sheetView.handleWindowClose();
			removeSheet();
			if (isPanelSheet) {
				notifyListener();
			}
		}
	}

	private void removeSheet() {
		if (sheetView != null) {
			removeView(sheetView);
			sheetView.destroy();
			sheetView = null;
		}
	}

	final void closeSheetIfOpen() {
		if (sheetView != null) {
			closeSheet();
		}
	}

	final void beginDrag() {
		dragInProgress = true;
	}

	/**
	 * Fades the current sheet in from transparent over 400 ms; with no sheet the set has no
	 * animators and does nothing. overlayShown is reset first so the update listener can set it
	 * again during the fade.
	 */
	final void fadeInSheet() {
		overlayShown = false;
		AnimatorSet set = new AnimatorSet();
		ArrayList<Animator> animators = new ArrayList<>();
		if (sheetView != null) {
			ObjectAnimator animator = new ObjectAnimator();
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new FractionThresholdListener(this));
			animator.setDuration(400L);
			animator.setTarget(sheetView);
			animator.setPropertyName("alpha");
			animator.setFloatValues(0.0F, 1.0F);
			animators.add(animator);
		}
		set.playTogether(animators);
		set.start();
	}

	private boolean hasSheet() {
		return sheetView != null;
	}

	/**
	 * A null user changes nothing. A finished catalogue only refreshes its folders; otherwise
	 * every folder is removed and one is added per linked entry of the user, and the catalogue is
	 * marked finished only when that list was non-null.
	 */
	final void populateFolders() {
		if (currentUser != null) {
			if (LaunchableAppCatalogue.getInstance(getContext()).isFinished()) {
				Log.d("GuopiDebug.GuopiRootView", "XMLModel: populateLinkedFoldersFromUser:update folders");
				LaunchableAppCatalogue.getInstance(getContext()).refreshFolders();
			} else {
				Log.d("GuopiDebug.GuopiRootView", "XMLModel: populateLinkedFoldersFromUser:reload folders");
				LaunchableAppCatalogue.getInstance(getContext()).removeAllFolders(true);
				Log.d("GuopiDebug.GuopiRootView", "XMLModel: populateLinkedFoldersFromUser:Current User:" + currentUser);
				Log.d("GuopiDebug.GuopiRootView",
						"XMLModel: populateLinkedFoldersFromUser:Current User folders:" + currentUser.getLinkedUsers());
				if (currentUser.getLinkedUsers() != null) {
					for (FolderItem fi : (ArrayList<FolderItem>) currentUser.getLinkedUsers()) {
						LaunchableAppCatalogue.getInstance(getContext())
								.addFolder(new LaunchableAppFolderInfo(getContext(), fi), true);
						Log.d("GuopiDebug.GuopiRootView",
								"XMLModel: populateLinkedFoldersFromUser:adding folder:" + fi.getTitle());
					}
					LaunchableAppCatalogue.getInstance(getContext()).markFinished();
				}
			}
		}
	}

	/**
	 * leftPanel is only checked for presence; the refresh itself goes through a static ShelfLayout
	 * call.
	 */
	final void refreshPanels() {
		if (appDrawer != null) {
			appDrawer.onResumeContent();
		}
		if (leftPanel != null) {
			ShelfLayout.invalidateDashboard();
		}
	}

	private void unregisterListeners() {
		if (LaunchableAppCatalogue.peekInstance() != null) {
			LaunchableAppCatalogue.peekInstance().removeObserver(folderListener);
		}
		if (LaunchableAppCatalogue.peekInstance() != null) {
			ProviderRegistry.peekInstance().removeListener(wallpaperChangeListener);
		}
		if (WidgetCatalogue.instance != null) {
			WidgetCatalogue.instance.removeListener(appChangeListener);
		}
		if (AppWidgetCatalogue.getInstance() != null) {
			AppWidgetCatalogue.getInstance().setListener((AppWidgetListener) null);
		}
	}

	/**
	 * Turns off drag gestures and marks the widgets panel as the side content, then lets
	 * modeRunnable apply it 100 ms later.
	 */
	private void showWidgetsPanel() {
		gestureEnabled = false;
		sideMode = EditPanel.WIDGETS;
		handler.postDelayed(modeRunnable, 0L + 100L);
		if (bottomButton != null) {
			bottomButton.setActive(false);
		}
	}

	/**
	 * Created at most once; with showOnCreate set the panel binds its folder before it joins the
	 * view tree.
	 */
	private void ensureMainPanel() {
		if (mainPanel == null) {
			mainPanel = new ShelfLayout(getContext());
			mainPanel.setLayoutParams(LayoutParamsFactory.wrapParams());
			mainPanel.setListener(dashboardListener);
			if (showOnCreate) {
				mainPanel.bindFolder();
			}
			addView(mainPanel);
		}
	}

	private void ensureLeftPanel() {
		if (leftPanel == null) {
			leftPanel = new ShelfLayout(getContext());
			leftPanel.setLayoutParams(LayoutParamsFactory.wrapParams());
			leftPanel.setListener(dashboardListener);
			if (showOnCreate) {
				ShelfLayout.refreshLeftDashboard();
			}
			addView(leftPanel);
		}
	}

	/**
	 * The dashboard fills the view and is added before the scrim, so the scrim draws above it. The
	 * scrim starts hidden and only applyScrollOffset shows it when the dashboard moves above rest.
	 */
	private void ensureDashboard() {
		if (dashboard == null) {
			dashboard = new Dashboard(getContext(), wallpaperView);
			dashboard.setConnectionAvailable(getConnectionAvailable());
			dashboard.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			dashboard.setListener(dashboardTouchListener);
			dashboard.setEditShelfListener(editShelfListener);
			addView(dashboard);
		}
		if (scrimView == null) {
			scrimView = new GradientOverlay(getContext());
			scrimView.setLayoutParams(LayoutParamsFactory.matchParams());
			scrimView.setAlphas(0.5F, 0.0F);
			scrimView.setVisibility(INVISIBLE);
			addView(scrimView);
		}
		// Both animators are built under the one null check and nulled together in
		// removeDashboardViews, so they exist or are absent as a pair.
		if (pullAnimator == null) {
			pullAnimator = new ValueAnimator();
			pullAnimator.setInterpolator(new LinearInterpolator());
			pullAnimator.setFloatValues(1.0F, 10.0F);
			pullAnimator.addUpdateListener(pullUpdateListener);
			scrollAnimator = new ValueAnimator();
			scrollAnimator.addListener(new AnimatorEndListener(this));
			scrollAnimator.addUpdateListener(scrollUpdateListener);
		}
	}

	private void ensureGestureButton() {
		if (bottomButton == null) {
			bottomButton = new GestureButton(getContext());
			bottomButton.setLayoutParams(LayoutParamsFactory.wrapParams());
			bottomButton.setListener(gestureListener);
			addView(bottomButton);
		}
	}

	/**
	 * Shortcut that accelerates and starts at once.
	 */
	private long animateScroll(float dataY, AnimSpeed speed) {
		return animateScroll(dataY, speed, new AccelerateInterpolator(), 0L);
	}

	long animateScroll(float dataY, AnimSpeed speed, Interpolator interpolator) {
		return animateScroll(dataY, speed, interpolator, 0L);
	}

	/**
	 * Animates the dashboard to the given y position at the given speed and
	 * returns the duration of the animation.
	 */
	private long animateScroll(float dataY, AnimSpeed speed, Interpolator interpolator, long startDelay) {
		// targetY is recorded even when no animation starts, so listeners see the last requested
		// offset.
		targetY = dataY;
		long dt;
		// Already at the target: returns 0 and leaves scrolling untouched, so callers that add the
		// result to a delay simply wait their fixed extra time.
		if (dashboard.getY() == targetY) {
			dt = 0L;
		} else {
			if (scrollAnimator != null) {
				scrollAnimator.cancel();
			}
			if (scrollAnimator != null) {
				scrollAnimator.setInterpolator(interpolator);
			}
			// distance covered per second
			float rate = 0.0F;
			switch (speed) {
			case FAST:
				rate = 4.0F * getViewHeight();
				break;
			case MEDIUM:
				rate = getViewHeight();
				break;
			case SLOW:
				rate = 0.5F * getViewHeight();
				break;
			default:
				break;
			}
			// Duration in milliseconds is the distance over the rate. With a view height of 1000
			// and 500 px to travel, FAST gives 1000 * 500 / 4000 = 125 ms, MEDIUM 500 ms and SLOW
			// 1000 ms.
			dt = (long) Math.abs(1000.0F * Math.abs(dashboard.getY() - targetY) / rate);
			if (scrollAnimator != null) {
				scrollAnimator.setStartDelay(startDelay);
				scrollAnimator.setDuration(dt);
				scrollAnimator.setFloatValues(dashboard.getY(), targetY);
				scrollAnimator.start();
			}
			// Marks a scroll in progress so onTouchUp and onHomeRestore leave the dashboard alone
			// until something clears the flag.
			scrolling = true;
		}
		return dt;
	}

	/**
	 * Static bridges like this one let the helper classes built in the constructor call
	 * package-private methods with this view as the first argument.
	 */
	static long access$1600(RootView view, float dataY, AnimSpeed speed, Interpolator interpolator) {
		return view.animateScroll(dataY, speed, interpolator);
	}

	/**
	 * Applies a vertical offset to the dashboard and moves the views that follow it. Zero is rest,
	 * positive values lower the dashboard and negative values raise it.
	 */
	void applyScrollOffset(float y) {
		if (editController != null) {
			// The edit layout is editable only at exactly the peek offset or exactly the view
			// height; any offset in between disables it.
			boolean canEdit = y == peekHeight || y == getViewHeight();
			editController.setEditable(canEdit);
		}
		if (y == 0.0F && mode != RootMode.EDITING && bottomButton != null) {
			bottomButton.setActive(true);
		}
		// Shelf buttons respond only at rest in normal mode; any other offset or mode disables
		// them.
		if (y == 0.0F && mode == RootMode.NORMAL) {
			if (mainPanel != null) {
				mainPanel.setButtonsEnabled(true);
			}
		} else if (mainPanel != null) {
			mainPanel.setButtonsEnabled(false);
		}
		if (dashboard != null) {
			dashboard.setY(y);
			dashboard.stopPages();
		}
		if (scrimView != null) {
			if (y < 0.0F) {
				if (scrimView.getVisibility() == View.INVISIBLE) {
					scrimView.setVisibility(View.VISIBLE);
				}
				// The scrim sits just under the raised dashboard's bottom edge; for a dashboard
				// 1800 px tall at offset -300 it is placed at 1500.
				scrimView.setY(dashboard.getHeight() + y);
			} else if (scrimView.getVisibility() == View.VISIBLE) {
				scrimView.setVisibility(View.INVISIBLE);
			}
		}
		if (pageIndicator != null) {
			pageIndicator.setY(getViewHeight() - bottomBarHeight);
		}
		if (mainPanel != null) {
			// Shelves follow the dashboard down but never move above the top, so negative offsets
			// leave them at zero.
			mainPanel.setY(Math.max(0.0F, y));
		}
		if (leftPanel != null) {
			leftPanel.setY(Math.max(0.0F, y));
		}
	}

	void onDragDelta(float totalDx, float totalDy) {
	}

	/**
	 * Needs ensureFolderView to have run. Any open folder is closed without animation first, then
	 * the new folder is bound and faded from its current alpha up to fully opaque, with the
	 * backdrop shown behind it.
	 */
	void openFolder(LaunchableAppFolderInfo folder, FolderOptions options) {
		if (folderView != null) {
			closeFolder(false);
			folder.setFocused(true);
			mainPanel.setFolderIsOpen(true);
			fadeAnimator.cancel();
			folderView.bindFolder(folder, dashboard.getDashboard());
			folderView.setOptions(options);
			fadeAnimator.setFloatValues(folderView.getAlpha(), 1.0F);
			fadeAnimator.start();
			folderBackdrop.setVisibility(View.VISIBLE);
		}
	}

	void deleteDashboard(Page it) {
		if (it != null && currentUser != null) {
			currentUser.removePage(it);
		}
	}

	/**
	 * Moves the chosen page to index 0 of the list getDashboardsForCurrentUser returns, which is
	 * the index getDashboardForCurrentUser reads. Page input is turned off before the dashboard
	 * switches content, and the pending switch id is cleared.
	 */
	void showDashboard(Page it, boolean dialogSwitch) {
		ArrayList highestDashboards = getDashboardsForCurrentUser();
		highestDashboards.remove(it);
		highestDashboards.add(0, it);
		Log.d("GuopiDebug.GuopiRootView", "onDashboardUpdated");
		setDashboardEnabled(false);
		dashboard.setDashboard(it, dialogSwitch);
		pendingDashboardId = "";
	}

	static void access$1800(RootView view, float position) {
		view.showPageIndicator(position);
	}

	static void access$1900(RootView view, float totalDx, float totalDy) {
		view.onDragDelta(totalDx, totalDy);
	}

	static void access$2200(RootView view, LaunchableAppFolderInfo folder, FolderOptions options) {
		view.openFolder(folder, options);
	}

	static void access$2300(RootView view, Page page) {
		view.deleteDashboard(page);
	}

	static void access$2400(RootView view, Page page, boolean dialogSwitch) {
		view.showDashboard(page, dialogSwitch);
	}

	static void access$2500(RootView view, RootMode pageMode) {
		view.updatePageIndicatorForMode(pageMode);
	}

	static void access$2600(RootView view, EditPanel panel) {
		view.applyPageMode(panel);
	}

	static void access$2700(RootView view, WidgetCatalogue2 info) {
		view.placeWidget(info);
	}

	static void access$2900(RootView view, String dashboardName, boolean cancelable) {
		view.showLoadingDialog(dashboardName, cancelable);
	}

	/**
	 * Does nothing when the type equals the current one. NONE, WIDGETS and WALLPAPERS each start a
	 * dashboard editing transition; any other type is only recorded.
	 */
	private static void applyContentType(ContentType contentType, boolean hasAnimated) {
		if (currentContentType != contentType) {
			currentContentType = contentType;
			switch (contentType) {
			case NONE:
				dashboard.onEditingComplete(hasAnimated);
				break;
			case WIDGETS:
				dashboard.onEditingWidgets(hasAnimated);
				break;
			case WALLPAPERS:
				dashboard.onEditingWallpapersStart(hasAnimated);
				break;
			default:
				break;
			}
		}
	}

	void applyPageMode(EditPanel currentContent) {
	}

	/**
	 * Hands the widget to the dashboard, closes the drawer content and scrolls back to rest, then
	 * restores the normal indicator. Nothing happens when the dashboard is absent.
	 */
	void placeWidget(WidgetCatalogue2 info) {
		if (dashboard != null) {
			dashboard.setDefaultWidgetInfo(info);
			dashboard.releaseLayoutView();
			appDrawer.setContentTypeAnimated(ContentType.NONE, true);
			animateScroll(0.0F, AnimSpeed.FAST);
			updatePageIndicatorForMode(RootMode.NORMAL);
		}
	}

	/**
	 * Any previous dialog is closed first. A cancelable dialog reports cancellation through
	 * loadingCancelListener; a non-cancelable one instead gets loadingTimeoutRunnable after 15
	 * seconds.
	 */
	void showLoadingDialog(String dashboardName, boolean cancelable) {
		dismissLoadingDialog();
		String message = ResourceUtils.getString(R.string.switch_dashboard_loading_prompt_prefix) + " " + dashboardName
				+ ResourceUtils.getString(R.string.switch_dashboard_loading_prompt_suffix);
		if (cancelable) {
			loadingDialog = ProgressDialog.show(getContext(), "", message, true, true, loadingCancelListener);
		} else {
			loadingDialog = ProgressDialog.show(getContext(), "", message, true);
			handler.postDelayed(loadingTimeoutRunnable, 15000L);
		}
	}

	private void removeDashboardLayout() {
		if (dashboardLayoutView != null) {
			removeView(dashboardLayoutView);
			dashboardLayoutView = null;
		}
	}

	/**
	 * Only acts in the apps mode, where it fades the hint overlay in and shows both shelves.
	 */
	private void showAppsPanels() {
		if (mode == RootMode.APPS) {
			hintOverlay.animateFade(true);
			mainPanel.setVisibility(View.VISIBLE);
			leftPanel.setVisibility(View.VISIBLE);
		}
	}

	private void ensureSelectView() {
		if (selectView == null) {
			selectView = new DashboardStackView(getContext());
			selectView.setListener(selectListener);
			selectView.setVisibility(View.INVISIBLE);
			addView(selectView);
		}
	}

	/**
	 * Builds a fresh toolbar on every call and never adds it as a child; removeToolbar checks
	 * membership before removing it.
	 */
	private void ensureToolbar() {
		toolbarView = new SlideLayout(getContext());
	}

	private void ensureAppsOverlay() {
		if (hintOverlay == null) {
			hintOverlay = new HintOverlayView(getContext());
			addView(hintOverlay);
		}
	}

	private void ensureDragRenderer() {
		if (dragRenderer == null) {
			dragRenderer = new DragLayer(getContext());
			dragRenderer.setLayoutParams(LayoutParamsFactory.matchParams());
			addView(dragRenderer);
			dragRenderer.registerTarget(this);
		}
	}

	/**
	 * The backdrop is added before the folder view so it sits beneath it; both fill the view and
	 * start invisible, with the folder fully transparent.
	 */
	private void ensureFolderView() {
		if (folderView == null) {
			folderBackdrop = new TransparentView(getContext());
			folderBackdrop.setLayoutParams(LayoutParamsFactory.matchParams());
			folderBackdrop.setVisibility(INVISIBLE);
			folderBackdrop.setOnClickListener(new ClickShowListener(this));
			addView(folderBackdrop);
			folderView = new LaunchableAppFolderView(getContext());
			folderView.setLayoutParams(LayoutParamsFactory.matchParams());
			folderView.setListener(folderViewListener);
			folderView.setAlpha(0.0F);
			folderView.setVisibility(View.INVISIBLE);
			addView(folderView);
		}
		// One 250 ms decelerating alpha animator is reused for opening and closing; openFolder and
		// closeFolder only change its start and end values.
		if (fadeAnimator == null) {
			fadeAnimator = new ObjectAnimator();
			fadeAnimator.setTarget(folderView);
			fadeAnimator.setPropertyName("alpha");
			fadeAnimator.addListener(fadeListener);
			fadeAnimator.setInterpolator(new DecelerateInterpolator());
			fadeAnimator.setDuration(250L);
		}
	}

	/**
	 * Replaces the static indicator every time it runs and adds the new one on top of the children
	 * added so far.
	 */
	private void createPageIndicator() {
		pageIndicator = new PageIndicator(getContext());
		addView(pageIndicator);
	}

	/**
	 * Only creates the blocker; setModalVisible adds it to and removes it from the tree.
	 */
	private void ensureModalView() {
		if (modalView == null) {
			modalView = new TouchBlockerView(getContext());
		}
	}

	private void ensureAppDrawer() {
		if (appDrawer == null) {
			appDrawer = new UnderlayDrawer(getContext());
			appDrawer.setContentType(ContentType.NONE);
			appDrawer.setListener(appDrawerListener);
			// Catalogue contents are loaded only for singletons that already exist; peekInstance
			// does not create them.
			if (LaunchableAppCatalogue.peekInstance() != null) {
				appDrawer.setAllApps(LaunchableAppCatalogue.peekInstance().getApps());
				appDrawer.setAllFolders(LaunchableAppCatalogue.peekInstance().getFolders());
				appDrawer.setAllShortcuts(LaunchableAppCatalogue.peekInstance().getItems());
			}
			if (ProviderRegistry.peekInstance() != null) {
				appDrawer.setAllWallpapers(ProviderRegistry.peekInstance().getWallpapers());
			}
			addView(appDrawer);
		}
	}

	/**
	 * A 1 by 1 invisible button registered with ButtonClickController, so click feedback can be
	 * triggered later without any visible button.
	 */
	private void ensureFocusButton() {
		if (focusButton == null) {
			focusButton = new Button(getContext());
			focusButton.setLayoutParams(LayoutParamsFactory.sizedParams(1, 1));
			focusButton.setVisibility(View.INVISIBLE);
			ButtonClickController.getInstance(focusButton);
			addView(focusButton);
		}
	}

	private void ensureWallpaperView() {
		if (wallpaperView == null) {
			wallpaperView = new WallpaperSwitcherView(getContext());
			wallpaperView.setLayoutParams(LayoutParamsFactory.matchParams());
			// The contrast listener is attached and current ratios are pushed to the dashboard
			// before the wallpaper view joins the tree.
			wallpaperView.setListener(contrastListener);
			refreshContrast();
			addView(wallpaperView);
		}
	}

	private void ensureDashboardLayout() {
		if (dashboardLayoutView == null) {
			dashboardLayoutView = new DashboardLayoutView(getContext());
			dashboardLayoutView.setListener(dashboardLayoutListener);
			dashboardLayoutView.setDashboardLayout(dashboard);
			addView(dashboardLayoutView);
		}
	}

	private void hideAppsOverlay() {
		if (mode == RootMode.APPS) {
			hintOverlay.animateFade(false);
		}
	}

	private void removeMainPanel() {
		if (mainPanel != null) {
			removeView(mainPanel);
			mainPanel.destroy();
			mainPanel = null;
		}
	}

	private void removeLeftPanel() {
		if (leftPanel != null) {
			removeView(leftPanel);
			leftPanel.destroy();
			leftPanel = null;
		}
	}

	/**
	 * Besides the views, both animators are cancelled and stripped of listeners so no update
	 * reaches a destroyed dashboard.
	 */
	private void removeDashboardViews() {
		if (dashboard != null) {
			removeView(dashboard);
			dashboard.destroy();
			dashboard = null;
		}
		if (scrimView != null) {
			scrimView.clear();
			removeView(scrimView);
			scrimView = null;
		}
		if (pullAnimator != null) {
			pullAnimator.cancel();
			pullAnimator.removeAllListeners();
			pullAnimator.removeAllUpdateListeners();
			pullAnimator = null;
		}
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator.removeAllListeners();
			scrollAnimator.removeAllUpdateListeners();
			scrollAnimator = null;
		}
	}

	private void removeGestureButton() {
		if (bottomButton != null) {
			removeView(bottomButton);
			bottomButton.clear();
			bottomButton = null;
		}
	}

	private void removeSelectView() {
		if (selectView != null) {
			removeView(selectView);
			selectView.release();
			selectView = null;
		}
	}

	private void removeToolbar() {
		if (toolbarView != null) {
			if (indexOfChild(toolbarView) > -1) {
				removeView(toolbarView);
			}
			toolbarView.reset();
			toolbarView = null;
		}
	}

	private void removeAppsOverlay() {
		if (hintOverlay != null) {
			removeView(hintOverlay);
			hintOverlay.cancelAnimation();
			hintOverlay = null;
		}
	}

	private void removeDragRenderer() {
		if (dragRenderer != null) {
			removeView(dragRenderer);
			dragRenderer = null;
		}
	}

	private void removeEditController() {
		if (editController != null) {
			removeView(editController);
			editController = null;
		}
	}

	/**
	 * The backdrop is detached whenever a folder view exists; the fade animator is cancelled and
	 * cleared in the same pass.
	 */
	private void removeFolderView() {
		if (folderView != null) {
			removeView(folderBackdrop);
			folderBackdrop = null;
		}
		if (folderView != null) {
			removeView(folderView);
			folderView.release();
			folderView = null;
		}
		if (fadeAnimator != null) {
			fadeAnimator.cancel();
			fadeAnimator.removeAllListeners();
			fadeAnimator.removeAllUpdateListeners();
			fadeAnimator = null;
		}
	}

	private void removeModalView() {
		if (modalView != null) {
			modalView = null;
		}
	}

	private void removeAppDrawer() {
		if (appDrawer != null) {
			removeView(appDrawer);
			appDrawer.releaseViews();
			appDrawer = null;
		}
	}

	private void removeFocusButton() {
		if (focusButton != null) {
			removeView(focusButton);
			ButtonClickController.clearInstance();
			focusButton = null;
		}
	}

	private void removeWallpaperView() {
		if (wallpaperView != null) {
			removeView(wallpaperView);
			wallpaperView.release();
			wallpaperView = null;
		}
	}

	/**
	 * Moves the indicator to the given position and slides it up, with a poll three seconds later.
	 */
	void showPageIndicator(float y) {
		pageIndicator.setPosition(y);
		pageIndicator.animateSlideUp();
		handler.postDelayed(new DelayedPollSecond(this), 3000L);
	}

	/**
	 * Converts a vertical finger step dy into a new dashboard offset; the dashboard moves opposite
	 * to dy. Ignored while gestures are disabled.
	 */
	void handleDrag(float dx, float dy) {
		if (gestureEnabled) {
			float stepY = dashboard.getY() - dy;
			if (mode == RootMode.EDITING) {
				// In edit mode an offset at or below the scaled 20 px threshold leaves edit mode
				// and snaps to rest; larger offsets are capped at editOffset.
				if (stepY <= GuopiActivity.scalePx(20)) {
					setMode(RootMode.NORMAL);
					applyScrollOffset(0.0F);
				} else {
					applyScrollOffset(stepY > editOffset ? editOffset : stepY);
					lastDragTime = System.currentTimeMillis();
				}
			} else {
				// dragging past the resting position meets resistance
				if (dashboard.getY() < 0.0F) {
					if (stepY > 0.0F) {
						// Dashboard raised and step would lower it past rest: the result is
						// doubled; from -10 with dy -30, stepY 20 becomes 40.
						stepY = (dashboard.getY() - dy) * resistanceFactor;
					}
				} else if (dashboard.getY() > 0.0F) {
					if (dashboard.getY() < dragLimitY) {
						// Dashboard lowered but still above dragLimitY: the finger step is
						// doubled; from 50 with dy 10 the offset becomes 30 rather than 40.
						stepY = dashboard.getY() - resistanceFactor * dy;
					}
					if (stepY < 0.0F) {
						// A step that would cross rest upward is recomputed from half the current
						// offset; from 10 with dy 30 the doubled step gives -50, replaced by 5 -
						// 30 = -25.
						stepY = dashboard.getY() / resistanceFactor - dy;
					}
				}
				applyScrollOffset(stepY);
				lastDragTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Only switches from normal mode, with a target and no prompt already built. The stored
	 * preference chooses between asking first and switching at once.
	 */
	void switchDashboard(Page target) {
		Boolean dlgStyle = PreferenceManager.getDefaultSharedPreferences(getContext())
				.getBoolean("prefkey_modechange_style", false);
		if (target != null && mode == RootMode.NORMAL && dashboardSwitchDialog == null) {
			if (dlgStyle) {
				dashboardSwitchDialog = new AlertDialog.Builder(getContext());
				dashboardSwitchDialog.setTitle(ResourceUtils.getString(getContext(),
						R.string.switch_dashboard_prompt_title));
				dashboardSwitchDialog.setMessage(ResourceUtils.getString(getContext(),
						R.string.switch_dashboard_prompt_prefix)
						+ " "
						+ target.name
						+ ResourceUtils.getString(getContext(),
								R.string.switch_dashboard_prompt_suffix));
				dashboardSwitchDialog.setNegativeButton(ResourceUtils.getString(getContext(),
						R.string.switch_dashboard_prompt_negative), new DialogDismissListener(this, target));
				dashboardSwitchDialog.setPositiveButton(ResourceUtils.getString(getContext(),
						R.string.switch_dashboard_prompt_positive), new DialogSwitchListener(this, target));
				// The builder stays in the field after show, so further switch requests are
				// ignored while it is set.
				dashboardSwitchDialog.show();
			} else {
				// Without a prompt the target id is remembered so repeated suggestions for it are
				// skipped, and switchRunnable runs 350 ms after entering the switching mode.
				pendingDashboardId = target.getIdentifier();
				setMode(RootMode.SWITCHING);
				handler.postDelayed(switchRunnable, 350L);
				dashboardSwitchDialog = null;
			}
		}
	}

	static void access$3200(RootView view, float y) {
		view.applyScrollOffset(y);
	}

	static void access$3300(RootView view, float dx, float dy) {
		view.handleDrag(dx, dy);
	}

	static void access$3400(RootView view, WidgetCatalogue2 info) {
		view.onWidgetDropped(info);
	}

	/**
	 * Points the indicator at what the mode shows: edit mode uses the side panel's grid, switching
	 * uses the dashboard pages starting at the first page's x, and apps uses the apps grid. Other
	 * modes leave it unchanged.
	 */
	void updatePageIndicatorForMode(RootMode pageMode) {
		Log.d("GuopiDebug.GuopiRootView", "GuopiRootView.updatePageIndicatorBasedOnMode:" + pageMode);
		switch (pageMode) {
		case EDITING:
			updateWidgetPageIndicator(sideMode);
			break;
		case SWITCHING:
			pageIndicator.transitionTo(dashboard.getPages().size(), getViewWidth(),
					((DashboardLayout) dashboard.getPages().get(0)).getX(), -1);
			break;
		case APPS:
			pageIndicator.transitionTo(appDrawer.getAppsGridView().getNumPages(),
					appDrawer.getAppsGridView().getWidth(),
					appDrawer.getAppsGridView().getPositionOfFirstPage(), -13388315);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the widgets panel has its own indicator; other panels leave it unchanged.
	 */
	private void updateWidgetPageIndicator(EditPanel targetPage) {
		switch (targetPage) {
		case WIDGETS:
			pageIndicator.transitionTo(appDrawer.getWidgetsGridView().getNumPages(),
					appDrawer.getWidgetsGridView().getWidth(),
					appDrawer.getWidgetsGridView().getPositionOfFirstPage(), -13388315);
			break;
		default:
			break;
		}
	}

	/**
	 * A full current page closes the drawer and waits for the scroll to rest plus 100 ms before
	 * widgetSettleRunnable. Otherwise an app widget without an id (-1) is first bound, or picked
	 * when the platform is below API 16 or no provider info is present; other widgets are placed
	 * directly.
	 */
	private void onWidgetDropped(WidgetCatalogue2 info) {
		if (dashboard.getCurrentPage().isGridFull()) {
			appDrawer.setContentTypeAnimated(ContentType.NONE, true);
			handler.postDelayed(widgetSettleRunnable, 100L + animateScroll(0.0F, AnimSpeed.FAST));
		} else if (info instanceof AppWidgetEntry) {
			AppWidgetEntry appInfo = (AppWidgetEntry) info;
			if (appInfo.getAppWidgetId() == -1) {
				if (Build.VERSION.SDK_INT >= 16 && appInfo.getProviderInfo() != null) {
					AppWidgetCatalogue.getInstance().bindWidget(appInfo.getProviderInfo());
				} else {
					AppWidgetCatalogue.getInstance().pickWidget();
				}
			} else {
				placeWidget(info);
			}
		} else {
			placeWidget(info);
		}
		// The mode passes through editing on its way back to normal, so both setMode branches run;
		// the dashboard is hidden, then revealed by a circle 5 ms later with the shelf buttons
		// re-enabled and the drawer refreshed after 10 ms.
		setMode(RootMode.EDITING);
		dashboard.setVisibility(View.INVISIBLE);
		appDrawer.setContentTypeAnimated(ContentType.NONE, true);
		setMode(RootMode.NORMAL);
		pageIndicator.animateSlideUp();
		handler.postDelayed(new DelayedPollFifth(this), 3000L);
		dashboard.setVisibility(View.VISIBLE);
		dashboard.scheduleCircleReveal(5L);
		mainPanel.setButtonsEnabled(true);
		handler.postDelayed(refreshRunnable, 10L);
	}

	/**
	 * Does nothing unless a folder is visible. An animated close fades only when some alpha
	 * remains; otherwise the folder is hidden at once. In both cases the folder collapses and the
	 * shelves and backdrop forget it.
	 */
	final void closeFolder(boolean animated) {
		if (folderView != null && isFolderOpen()) {
			fadeAnimator.cancel();
			if (animated) {
				if (folderView.getAlpha() > 0.0F) {
					fadeAnimator.setFloatValues(folderView.getAlpha(), 0.0F);
					fadeAnimator.start();
				}
			} else {
				folderView.setVisibility(View.INVISIBLE);
				folderView.setAlpha(0.0F);
			}
			folderView.collapseFolder();
			if (mainPanel != null) {
				mainPanel.setFolderIsOpen(false);
			}
			if (leftPanel != null) {
				leftPanel.setFolderIsOpen(false);
			}
			folderBackdrop.setVisibility(View.INVISIBLE);
		}
	}

	private void applyConnectionState(boolean available) {
		if (dashboard != null) {
			dashboard.setConnectionAvailable(available);
		}
	}

	private boolean getConnectionAvailable() {
		return connectionAvailable;
	}

	/**
	 * Returns the user's first page, or a new page named from resources that is not added to any
	 * user when there is no user or the user has no pages.
	 */
	final Page getDashboardForCurrentUser() {
		return currentUser != null && currentUser.getPages() != null && currentUser.getPages().size() > 0
				? (Page) currentUser.getPages().get(0)
				: new Page(ResourceUtils.getString(R.string.new_dashboard_name));
	}

	final NamedItem getRandomWallpaper() {
		if (ProviderRegistry.getInstance(getContext()) != null) {
			ArrayList wallpapers = ProviderRegistry.getInstance(getContext()).getWallpapers();
			if (wallpapers != null && wallpapers.size() > 0) {
				// The index is round(random * (size - 1)); with three wallpapers, indices 0 and 2
				// each come up about a quarter of the time and index 1 about half.
				return ((ProviderEntry) wallpapers.get((int) Math.round(Math.random() * (wallpapers.size() - 1.0F))))
						.toResource();
			}
		}
		// Falls back to a named resource when the registry is missing or empty.
		return new NamedItem("wallpaper1");
	}

	/**
	 * Appends an increasing number until no dashboard carries the name; with base name X taken the
	 * result is X 1, and with X 1 also taken, X 2. The scan restarts after each clash because a
	 * new suffix may match an earlier dashboard.
	 */
	private String getUniqueNewDashboardName() {
		String result = ResourceUtils.getString(getContext(), R.string.new_dashboard_name);
		if (getDashboardsForCurrentUser().size() > 0) {
			int defaultIndex = 1;
			boolean nameExists = true;
			String defaultName = result;
			while (nameExists) {
				nameExists = false;
				for (Object entry : getDashboardsForCurrentUser()) {
					Page personalDashboard = (Page) entry;
					if (personalDashboard != null
							&& personalDashboard.name != null
							&& personalDashboard.name.contentEquals(defaultName)) {
						defaultName = result + " " + defaultIndex;
						defaultIndex++;
						nameExists = true;
						break;
					}
				}
			}
			result = defaultName;
		}
		return result;
	}

	public static int getViewHeight() {
		return viewHeight;
	}

	public static int getViewWidth() {
		return viewWidth;
	}

	/**
	 * Installs the shared handler and takes the drag limit from the static peek height as it is at
	 * this moment.
	 */
	private void initialize(boolean showApp) {
		handler = new Handler();
		dragLimitY = peekHeight;
		setBackgroundColor(Color.TRANSPARENT);
	}

	final void setDashboardEnabled(boolean enabled) {
		if (dashboard != null) {
			dashboard.setPagesEnabled2(enabled);
		}
	}

	/**
	 * Returns to normal mode with no side panel or content type, cancels a pending mode update and
	 * re-enables the button and shelves. If the dashboard is not at rest it scrolls back and then
	 * runs settleRunnable.
	 */
	final void resetToNormal(boolean animated) {
		setMode(RootMode.NORMAL);
		sideMode = EditPanel.NONE;
		handler.removeCallbacks(modeRunnable);
		applyContentType(ContentType.NONE, true);
		bottomButton.setActive(true);
		mainPanel.setButtonsEnabled(true);
		if (dashboard.getY() != 0.0F) {
			if (animated) {
				AnimSpeed speed;
				// Above the peek offset it accelerates back at the fast speed, otherwise it
				// decelerates slowly.
				if (dashboard.getY() > peekHeight) {
					speed = AnimSpeed.FAST;
				} else {
					speed = AnimSpeed.SLOW;
				}
				BaseInterpolator interpolator = speed == AnimSpeed.FAST ? new AccelerateInterpolator()
						: new DecelerateInterpolator();
				// The scroll starts after 300 ms, so waiting its duration plus 400 ms leaves 100
				// ms after it ends; for an offset of 1200 in a 1600 px view the fast duration is
				// 187 ms and settleRunnable runs at 587 ms.
				handler.postDelayed(settleRunnable, animateScroll(0.0F, speed, interpolator, 300L) + 400L);
			} else {
				applyScrollOffset(0.0F);
				settleRunnable.run();
			}
		}
	}

	public static void setWidgetEditModeAppearence(ContentType contentType) {
		applyContentType(contentType, true);
	}

	/**
	 * Returns null once the user has the configured maximum of dashboards. Otherwise a factory
	 * page with a unique name gets a random wallpaper and is added to the current user, if there
	 * is one.
	 */
	final Page createDashboard() {
		Page result;
		if (getDashboardsForCurrentUser().size() >= GuopiConfig.maxDashboards) {
			result = null;
		} else {
			result = DashboardFactory.getInstance(getContext()).getDashboard(getUniqueNewDashboardName());
			if (getDashboardsForCurrentUser().size() > 0) {
				// pick a wallpaper different from the last dashboard's
				Page baseDashboard = (Page) getDashboardsForCurrentUser().get(
						getDashboardsForCurrentUser().size() - 1);
				boolean bValidBg = false;
				int attempts = 10;
				// Up to ten draws look for a wallpaper whose name differs from the last
				// dashboard's. If that dashboard has no named widget, no draw is accepted and the
				// factory's own widget stays.
				while (!bValidBg && attempts > 0) {
					NamedItem wallpapper = getRandomWallpaper();
					if (baseDashboard != null && baseDashboard.getWidget() != null
							&& baseDashboard.getWidget().name != null
							&& !baseDashboard.getWidget().name.equals(wallpapper.name)) {
						if (result != null) {
							result.setWidget(wallpapper);
						}
						bValidBg = true;
						continue;
					}
					attempts--;
				}
			} else {
				result.setWidget(getRandomWallpaper());
			}
			if (currentUser != null) {
				currentUser.addPage(result);
			}
		}
		return result;
	}

	/**
	 * Needs every catalogue and registry singleton to exist already, since each is dereferenced
	 * without a check.
	 */
	private void registerListeners() {
		LaunchableAppCatalogue.peekInstance().addObserver(folderListener);
		ProviderRegistry.peekInstance().addListener(wallpaperChangeListener);
		WidgetCatalogue.instance.addListener(appChangeListener);
		AppWidgetCatalogue.getInstance().setListener(widgetListener);
	}

	/**
	 * Reloads the dashboard from the current user's first page and hands the same dashboard to
	 * both shelves.
	 */
	private void refreshDashboard() {
		if (dashboard != null) {
			dashboard.setDashboard(getDashboardForCurrentUser(), true);
			dashboard.setConnectionAvailable(getConnectionAvailable());
			if (mainPanel != null) {
				mainPanel.setCurrentDashboard(dashboard);
			}
			if (leftPanel != null) {
				leftPanel.setCurrentDashboard_left(dashboard);
			}
		}
	}

	public void showDashboardPage(int page) {
		if (dashboard != null) {
			dashboard.setDisplayMode(page);
		}
		closeFolder(false);
	}

	public void onOauthCallback(Uri data) {
		if (sheetView != null) {
			sheetView.setOauthExternalCallbackResponse(data);
		}
	}

	/**
	 * Any open sheet is closed first. A silent request still adds the sheet, but invisible.
	 */
	public void showOAuthSheet(OAuthOptions options) {
		closeSheet();
		DefaultOverlayWindow window = new DefaultOverlayWindow(getContext());
		sheetView = window;
		window.setListener(sheetListener);
		window.setLayoutParams(LayoutParamsFactory.matchParams());
		window.startOAuth(options);
		if (options.getMode().contentEquals("silent")) {
			sheetView.setVisibility(View.INVISIBLE);
		}
		addView(sheetView);
	}

	/**
	 * A drag arriving over the view in apps mode brings the dashboard and shelves back and returns
	 * to normal mode.
	 */
	@Override
	public void onDragOver(DragItem item, Rect rc) {
		if (mode == RootMode.APPS) {
			dashboard.setVisibility(View.VISIBLE);
			dashboard.refreshDelayed();
			pageIndicator.animateSlideUp();
			handler.postDelayed(new DelayedPollFourth(this), 3000L);
			mainPanel.animateInImmediate();
			leftPanel.animateInImmediate();
			hintOverlay.animateFade(false);
			setMode(RootMode.NORMAL);
		}
	}

	/**
	 * Does nothing if the mode is unchanged. Every change closes an open folder with animation and
	 * tells the dashboard the new mode before the per-mode handling runs.
	 */
	public void setMode(RootMode newPageMode) {
		if (mode != newPageMode) {
			RootMode oldPageMode = mode;
			mode = newPageMode;
			closeFolder(true);
			if (dashboard != null) {
				dashboard.setState(mode);
			}
			switch (oldPageMode) {
			case SELECTING:
				// Leaving the selecting mode hides the stack view.
				selectView.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			switch (mode) {
			case NORMAL:
				// Normal mode locks the drawer on no content, resets its grid and slides the
				// indicator up, polling it three seconds later.
				appDrawer.setContentType(ContentType.NONE);
				appDrawer.setLocked(true);
				updatePageIndicatorForMode(mode);
				appDrawer.setGridToStartPage(false);
				pageIndicator.animateSlideUp();
				handler.postDelayed(new DelayedPollThird(this), 3000L);
				break;
			case EDITING:
				appDrawer.setContentType(ContentType.NONE);
				showWidgetsPanel();
				break;
			case SELECTING:
				setModalVisible(true);
				// The step after selecting waits for whichever is later, the page snapshot or the
				// shelf slide-out, plus 100 ms; 300 and 250 give a wait of 400 ms.
				long timeAfterSnapshot = dashboard.getCurrentPageSnapshot();
				long timeAfterSlideout = mainPanel.animateOut();
				pageIndicator.animateSlideDown();
				handler.postDelayed(afterModeRunnable, Math.max(timeAfterSnapshot, timeAfterSlideout) + 100L);
				break;
			case SWITCHING:
				updatePageIndicatorForMode(mode);
				appDrawer.setLocked(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces any open sheet with a new overlay window configured from the options.
	 */
	public void showItemSheet(OverlayOptions options) {
		closeSheet();
		sheetView = new OverlayWindow(getContext());
		sheetView.setListener(sheetListener);
		sheetView.setLayoutParams(LayoutParamsFactory.matchParams());
		sheetView.setOptions(options);
		addView(sheetView);
	}

	/**
	 * Needs the registry, dashboard and wallpaper view to exist; all three are updated with the
	 * same value.
	 */
	public void setWallpaper(String value) {
		ProviderRegistry.peekInstance().setCurrentWallpaper(value);
		dashboard.setWallpaper(value);
		wallpaperView.setCurrentBitmapString(value);
	}

	/**
	 * Nothing is forwarded when there is no dashboard, even to an open sheet.
	 */
	public void updateLabels(String source, String rating, String data) {
		if (dashboard != null) {
			if (sheetView != null) {
				sheetView.applyWidgetResponse(source, rating, data);
			}
			dashboard.forwardPageEvent(source, rating, data);
		}
	}

	/**
	 * Called with the latest contextual scores; may switch to the highest
	 * scoring dashboard.
	 */
	public void onContextualSuggestions(ArrayList scores, long lastTime, long dialogOnTime) {
		// Ignores null or empty lists. A switch is considered only when the top result names a
		// dashboard other than the shown one and scores at least 0.4.
		if (scores != null && scores.size() != 0) {
			suggestions = scores;
			ScoreResult highestScoringDashboard = scores.size() > 0 ? (ScoreResult) scores.get(0) : null;
			Page highestSuggestedDashboard = highestScoringDashboard != null
					? findDashboardById(highestScoringDashboard.getName()) : null;
			if (dashboard.getDashboard() != highestSuggestedDashboard && highestScoringDashboard.getScore() >= 0.4F) {
				long timeNow = SystemClock.elapsedRealtime();
				// Since the score check above already holds, the second half reduces to having no
				// strong entry. For example, lastTime of -1 with no strong entry drops the
				// suggestion, while a strong entry keeps it whatever the timing.
				if ((timeNow - lastTime >= 4000L || timeNow - dialogOnTime <= 300000L || lastTime == -1L
						|| dialogOnTime == -1L)
						&& (!highestScoringDashboard.hasStrongEntry() || !(highestScoringDashboard.getScore() >= 0.4F))) {
					highestSuggestedDashboard = null;
				}
				// A dashboard already queued by switchDashboard is not requested again.
				if (highestSuggestedDashboard != null
						&& !highestSuggestedDashboard.getIdentifier().equals(pendingDashboardId)) {
					switchDashboard(highestSuggestedDashboard);
				}
			}
		}
	}

	public void dismissOnBack(boolean shouldQuit) {
		if (shouldQuit) {
			handleBackPress();
		}
	}

	public boolean onBackPressed() {
		return handleBackPress();
	}

	@Override
	public boolean acceptsDrop(DragItem item) {
		// Only shortcuts and app folders are accepted.
		return item.getSource() instanceof ShortcutItem || item.getSource() instanceof LaunchableAppFolderInfo;
	}

	@Override
	public boolean isPreferredOver(DropTarget target) {
		// Returns true for every other target.
		return true;
	}

	/**
	 * Matches by identifier in the user's dashboard list; null when none match or there is no
	 * user.
	 */
	public Page findDashboardById(String dashboardId) {
		for (Object entry : getDashboardsForCurrentUser()) {
			Page dashboardItem = (Page) entry;
			if (dashboardItem.getIdentifier() != null && dashboardItem.getIdentifier().equals(dashboardId)) {
				return dashboardItem;
			}
		}
		return null;
	}

	public void destroy() {
		releaseResources();
	}

	@Override
	public void onEnterTarget(DragItem item) {
		Log.d("GuopiDebug.GuopiRootView", "droptarget_onDragStart: from" + item.getSource());
		if (item.getSource() instanceof ShortcutItem || item.getSource() instanceof LaunchableAppFolderInfo) {
			showAppsPanels();
		}
	}

	@Override
	public void onDragEnter(DragItem source, Rect dropRegion) {
	}

	/**
	 * Replaces the sheet content with a web pager over the option items and turns off the default
	 * content.
	 */
	public void showUrlSheet(OverlayOptions sheetOptions) {
		WebPagerView webPager = new WebPagerView(getContext());
		webPager.setUrlItemList(sheetOptions.items);
		webPager.selectInitialItem();
		sheetOptions.view = webPager;
		sheetOptions.showDefaultContent = false;
		showItemSheet(sheetOptions);
	}

	public void setDragInProgress(boolean inProgress) {
		dragInProgress = inProgress;
	}

	public void pause() {
		onActivityPause();
	}

	@Override
	public void onExitTarget(DragItem item) {
		Log.d("GuopiDebug.GuopiRootView", "droptarget_onDragStop: from" + item.getSource());
		if (item.getSource() instanceof ShortcutItem || item.getSource() instanceof LaunchableAppFolderInfo) {
			hideAppsOverlay();
		}
	}

	@Override
	public void onDragExit(DragItem source, Rect dropRegion) {
	}

	/**
	 * Same as the URL sheet, but with a feed view that loads its items at once.
	 */
	public void showFeedSheet(OverlayOptions sheetOptions) {
		FeedView inbox = new FeedView(getContext());
		inbox.setUrlItemList(sheetOptions.items);
		inbox.loadItems();
		sheetOptions.view = inbox;
		sheetOptions.showDefaultContent = false;
		showItemSheet(sheetOptions);
	}

	public void setHomeShowing(boolean homeScreenShowing) {
		applyVisibility(homeScreenShowing);
	}

	/**
	 * The order of the ensure calls is the drawing order, since each addView appends on top: the
	 * focus button and wallpaper lowest, then drawer, dashboard, scrim, hint overlay, shelves,
	 * indicator, button, layout view, folder and drag layer, with the selection stack last.
	 */
	public void setupViews() {
		ensureFocusButton();
		ensureModalView();
		ensureWallpaperView();
		ensureAppDrawer();
		ensureDashboard();
		ensureAppsOverlay();
		ensureMainPanel();
		ensureLeftPanel();
		createPageIndicator();
		ensureGestureButton();
		ensureDashboardLayout();
		ensureFolderView();
		ensureDragRenderer();
		ensureToolbar();
		ensureSelectView();
		// Marked initialized before the first mode change so onLayout can run its first-layout
		// step and indicator updates.
		initialized = true;
		setMode(GuopiActivity.initialMode);
		registerListeners();
		// The shelves are animated out and straight back in, the hint hidden and the mode set to
		// normal, whatever the initial mode was.
		mainPanel.animateOut();
		mainPanel.animateInImmediate();
		leftPanel.animateInImmediate();
		hintOverlay.animateFade(false);
		setMode(RootMode.NORMAL);
	}

	/**
	 * The blocker is removed first so it is never added twice and ends up on top when re-added.
	 * Showing it restarts a five-second auto-hide and cancels pending hide and idle runnables;
	 * hiding only removes it.
	 */
	public void setModalVisible(boolean visible) {
		if (indexOfChild(modalView) != -1) {
			removeView(modalView);
		}
		if (visible) {
			if (modalView != null) {
				addView(modalView);
			}
			// hide the modal again after five seconds
			handler.removeCallbacks(hideRunnable);
			handler.removeCallbacks(idleRunnable);
			handler.removeCallbacks(autoHideRunnable);
			handler.postDelayed(autoHideRunnable, 5000L);
		}
	}

	/**
	 * With the flag set, the synthetic down event at the origin is routed by onTouchEvent to the
	 * drag layer instead of the normal children, until finishDrag clears it.
	 */
	public void interruptDrag() {
		dragInterrupted = true;
		Log.d("GuopiDebug.GuopiRootView", "start drag interupt!");
		dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0));
	}

	/**
	 * Both paths reset the drag, scroll and gesture flags afterwards.
	 */
	protected void applyVisibility(boolean visible) {
		if (visible) {
			restoreViews();
		} else {
			onActivityResume();
		}
		dragInProgress = false;
		scrolling = false;
		gestureEnabled = true;
	}

	public void finishDrag() {
		Log.d("test", "dragrenderer_stoppingDrag:finished");
		dragInterrupted = false;
	}

	@Override
	public boolean isDropEnabled() {
		return supportsDrop;
	}

	/**
	 * Without a user an empty list is returned, so callers can iterate without a null check.
	 */
	public ArrayList<Page> getDashboardsForCurrentUser() {
		return currentUser != null ? currentUser.getPages() : new ArrayList<>();
	}

	public DragLayer getDragRenderer() {
		return dragRenderer;
	}

	/**
	 * Null when no scores have arrived or the top score names no known dashboard.
	 */
	public Page getHighestScoringDashboard() {
		ScoreResult highestScoringDashboard = suggestions != null ? (ScoreResult) suggestions.get(0) : null;
		return highestScoringDashboard != null ? findDashboardById(highestScoringDashboard.getName()) : null;
	}

	@Override
	public Rect getDropRect() {
		// Covers the whole view in its own coordinates.
		return new Rect(0, 0, getWidth(), getHeight());
	}

	@Override
	public ArrayList getDropTargets() {
		return null;
	}

	public boolean isModalShown() {
		return indexOfChild(modalView) > -1;
	}

	/**
	 * Returns whether the back press was handled. With the blocker shown it reports handled and
	 * does nothing; otherwise the sheet, then an open folder, then edit mode, then the remaining
	 * modes get the press in that order.
	 */
	protected boolean handleBackPress() {
		boolean result = true;
		if (!isModalShown()) {
			if (hasSheet()) {
				sheetView.onBackPressed();
			} else if (isFolderOpen()) {
				closeFolder(true);
			} else if (mode == RootMode.EDITING) {
				if (editController != null) {
					// A committed change is reported as handled and keeps edit mode; with nothing
					// to commit it animates back to normal.
					boolean hasChanged = editController.commit();
					if (!hasChanged) {
						resetToNormal(true);
					} else {
						result = hasChanged;
					}
				} else {
					if (editShelfListener != null) {
						editShelfListener.onEditChanged();
					}
					// Without an edit layout the edit listener is told, the reset skips animation
					// and the press is reported as unhandled.
					resetToNormal(false);
					result = false;
				}
			} else {
				bottomButton.setActive(true);
				bottomButton.setY(getHeight() - peekHeight);
				// Closes the apps view when allowed, or whenever the forced widgets flag is set;
				// that flag also hides the dashboard and closes the drawer first.
				if (mode == RootMode.APPS && canCloseApps || ShelfLayout.forceWidgets) {
					if (ShelfLayout.forceWidgets) {
						dashboard.setVisibility(View.INVISIBLE);
						appDrawer.setContentTypeAnimated(ContentType.NONE, true);
						ShelfLayout.forceWidgets = false;
					}
					if (ShelfLayout.showApps) {
						ShelfLayout.showApps = false;
					}
					setMode(RootMode.NORMAL);
					pageIndicator.animateSlideUp();
					handler.postDelayed(new DelayedPollShort(this), 3000L);
					dashboard.setVisibility(View.VISIBLE);
					dashboard.scheduleCircleReveal(50L);
					mainPanel.setButtonsEnabled(true);
					handler.postDelayed(refreshRunnable, 100L);
				} else if (mode == RootMode.SELECTING) {
					// In selecting mode the stack's scroll result becomes the return value.
					result = selectView.scrollToFirstItem();
				} else {
					if (editShelfListener != null) {
						editShelfListener.onEditChanged();
					}
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Listeners are removed before the views, and removeAllViews detaches children no remove
	 * method covers, such as the page indicator. The handler is cleared last, after views that may
	 * post to it are gone.
	 */
	protected void releaseResources() {
		unregisterListeners();
		removeAllSubviews();
		removeAllViews();
		clearHandler();
		firstLayoutDone = false;
		currentUser = null;
		dashboard = null;
		rootListener = null;
	}

	/**
	 * On pause, page content is invalidated and both shelves are opened.
	 */
	protected void onActivityPause() {
		if (dashboard != null) {
			dashboard.invalidatePages();
		}
		if (mainPanel != null) {
			mainPanel.open();
		}
		if (leftPanel != null) {
			leftPanel.open();
		}
		Log.d("GuopiDebug.GuopiRootView", "onActivityPause");
	}

	/**
	 * Also re-enables the dashboard's pages through setDashboardEnabled, which restoreViews does
	 * not.
	 */
	protected void onActivityResume() {
		setDashboardEnabled(true);
		if (dashboard != null) {
			dashboard.setPagesEnabled(true);
		}
		if (mainPanel != null) {
			mainPanel.resetDashboard();
		}
		if (leftPanel != null) {
			leftPanel.resetDashboard();
		}
	}

	protected void restoreViews() {
		if (dashboard != null) {
			dashboard.setPagesEnabled(true);
		}
		if (mainPanel != null) {
			mainPanel.resetDashboard();
		}
		if (leftPanel != null) {
			leftPanel.resetDashboard();
		}
	}

	/**
	 * Takes every event away from the children while a drag is interrupted, the blocker is shown,
	 * or the selecting mode runs without a sheet; widgets are paused in that case.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept;
		if (!dragInterrupted && !isModalShown() && (mode != RootMode.SELECTING || hasSheet())) {
			intercept = super.onInterceptTouchEvent(event);
		} else {
			Log.d("GuopiDebug.GuopiRootView", "INTERCEPTING TOUCH BLOCKED");
			dashboard.pauseWidgets();
			intercept = true;
		}
		return intercept;
	}

	/**
	 * Each child is placed by hand rather than by FrameLayout: most fill the view, the indicator
	 * takes the bottom bar, the hint overlay takes a tab-height strip at the top and the scrim
	 * takes the overlay height.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (wallpaperView != null) {
			wallpaperView.layout(left, top, right, bottom);
		}
		if (dashboard != null) {
			dashboard.layout(left, top, right, bottom);
		}
		if (selectView != null) {
			selectView.layout(left, top, right, bottom);
		}
		if (toolbarView != null) {
			toolbarView.layout(left, top, right, bottom);
		}
		if (appDrawer != null) {
			appDrawer.layout(left, top, right, bottom);
		}
		if (mainPanel != null) {
			mainPanel.layout(left, top, right, bottom);
		}
		if (leftPanel != null) {
			leftPanel.layout(left, top, right, bottom);
		}
		if (pageIndicator != null) {
			pageIndicator.layout(left, bottom - bottomBarHeight + 1, right, bottom);
		}
		if (folderView != null) {
			folderBackdrop.layout(left, top, right, bottom);
			folderView.layout(left, top, right, bottom);
		}
		if (hintOverlay != null) {
			hintOverlay.layout(left, top, right, TabBar.tabHeight + top);
		}
		if (scrimView != null) {
			scrimView.layout(left, top, right, overlayHeight + top);
		}
		if (sheetView != null) {
			sheetView.layout(left, top, right, bottom);
		}
		if (dragRenderer != null) {
			dragRenderer.layout(left, top, right, bottom);
		}
		if (dashboardLayoutView != null) {
			dashboardLayoutView.layout(left, top, right, bottom);
		}
		if (bottomButton != null) {
			int buttonWidth = mainPanel != null ? mainPanel.getButtonWidth() : 0;
			// The button is centred horizontally on right; with right at 1080 and a button width
			// of 200 it spans 440 to 640, in the peek-height strip at the bottom.
			bottomButton.layout((right - buttonWidth) / 2, bottom - peekHeight, (buttonWidth + right) / 2, bottom);
		}
		if (modalView != null) {
			modalView.layout(left, top, right, bottom);
		}
		// The first-layout hook runs once, and only after setupViews has marked the view
		// initialized.
		if (!firstLayoutDone && initialized) {
			firstLayoutDone = true;
			onFirstLayout();
		}
		// On a size change, a lowered edit view is pinned to the new full height and apps mode to
		// minus the full height, so the offsets match the new size.
		if (changed) {
			if (mode == RootMode.EDITING && dashboard.getY() > peekHeight && changed) {
				scrollAnimator.cancel();
				applyScrollOffset((float) getViewHeight());
			}
			if (mode == RootMode.APPS) {
				scrollAnimator.cancel();
				applyScrollOffset((float) -getViewHeight());
			}
			editOffset = getViewHeight() - navBarHeight;
			if (initialized) {
				if (mode != RootMode.EDITING) {
					updatePageIndicatorForMode(mode);
				} else if (editController != null && editController.isPending()) {
					updatePageIndicatorForMode(mode);
				} else {
					updatePageIndicatorForMode(RootMode.NORMAL);
				}
			}
		}
	}

	/**
	 * The sizes are recorded before the superclass measures, so children measured in this pass can
	 * read the new values.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// each case falls through to the ones below it
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Up, outside and pointer-down events end the drag layer's touch; move and cancel only
		// log.
		case MotionEvent.ACTION_UP:
			Log.d("onTouchEvent", "onTouchEvent 1");
		case MotionEvent.ACTION_OUTSIDE:
			Log.d("onTouchEvent", "onTouchEvent 4");
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.d("onTouchEvent", "onTouchEvent 5");
			dragRenderer.onTouchUp();
		case MotionEvent.ACTION_MOVE:
			Log.d("onTouchEvent", "GuopiRootView event move");
		case MotionEvent.ACTION_CANCEL:
			Log.d("onTouchEvent", "onTouchEvent 3");
			break;
		default:
			break;
		}
		Log.d("onTouchEvent", "onTouchEvent default");

		boolean eventHit = true;
		// The blocker gets the event first when shown; otherwise the selection stack in selecting
		// mode, or the normal handling, unless a drag was interrupted, in which case the drag
		// layer receives it.
		if (isModalShown()) {
			eventHit = modalView.onTouchEvent(event);
			dashboard.pauseWidgets();
		} else if (!dragInterrupted) {
			if (mode == RootMode.SELECTING && !hasSheet()) {
				selectView.onTouchEvent(event);
				dashboard.pauseWidgets();
			} else {
				eventHit = super.onTouchEvent(event);
			}
		} else if (dragRenderer != null) {
			eventHit = dragRenderer.dispatchTouchEvent(event);
		}
		return eventHit;
	}

	public void refreshEditWidgets() {
		if (mode == RootMode.EDITING) {
			appDrawer.refreshWidgets();
		}
	}

	/**
	 * Each remove method checks for null, so this can run on a view that was never fully set up.
	 */
	public void removeAllSubviews() {
		removeSheet();
		removeFocusButton();
		removeModalView();
		removeAppDrawer();
		removeEditController();
		removeWallpaperView();
		removeToolbar();
		removeSelectView();
		removeDashboardViews();
		removeAppsOverlay();
		removeMainPanel();
		removeLeftPanel();
		removeGestureButton();
		removeDashboardLayout();
		removeFolderView();
		removeDragRenderer();
	}

	/**
	 * Only a real change is stored and passed to the dashboard.
	 */
	public void setConnectionAvailable(boolean available) {
		if (available != connectionAvailable) {
			connectionAvailable = available;
			applyConnectionState(connectionAvailable);
		}
	}

	/**
	 * A null user is ignored and leaves the current one in place.
	 */
	public void setCurrentUser(UserModel newUser) {
		if (newUser != null) {
			Log.d("GuopiDebug.GuopiRootView", "XMLModel.setCurrentUser");
			currentUser = newUser;
			onUserChanged();
		}
	}

	public void setListener(Callback listener) {
		rootListener = listener;
	}
}
