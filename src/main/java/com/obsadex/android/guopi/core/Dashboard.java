/*
 * Runs a horizontally paged home-screen dashboard. It stacks DashboardLayout pages side by side by
 * X offset and adds overlay views on top: page containers, a drop indicator, a dim overlay, a drag
 * layout, edge handles, a hold prompt and a growing circle. onInterceptTouchEvent takes every
 * touch, and onTouchEvent routes it. In NORMAL mode a touch arms a 750 ms long-press timer,
 * PagingScroller may claim horizontal drags, and the rest goes to widget title bars or corners, to
 * the current page, or to the drag layout in EDITING mode. Scrolling goes through setPageOffset,
 * which moves every page, tilts the neighbours and sets the system wallpaper offset, while
 * selectClosestPage makes the page nearest X 0 current. A bound Page model supplies the
 * WidgetInstances, each wrapped in a WidgetLayout and kept in the shared widgets list, which is
 * locked while entries are added or removed.
 */
package com.obsadex.android.guopi.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obsadex.android.common.ContrastStats;
import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.GuopiConfig;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.dashboard.DashboardLayout;
import com.obsadex.android.guopi.dashboard.FadeOverlayView;
import com.obsadex.android.guopi.dashboard.DashboardListener;
import com.obsadex.android.guopi.dashboard.HoldMessageView;
import com.obsadex.android.guopi.editor.EditLayout;
import com.obsadex.android.guopi.editor.EditListener;
import com.obsadex.android.guopi.editor.EditPanel;
import com.obsadex.android.guopi.appwidget.DashboardDragLayout;
import com.obsadex.android.guopi.appwidget.DropIndicator;
import com.obsadex.android.guopi.appwidget.FolderEventListener;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.appwidget.WidgetViewCallbacks;
import com.obsadex.android.guopi.menu.MenuActivity;
import com.obsadex.android.guopi.menu.MenuDialog;
import com.obsadex.android.guopi.model.Model;
import com.obsadex.android.guopi.model.NamedItem;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.wallpaper.ProviderRegistry;
import com.obsadex.android.pager.PagingScroller;
import com.obsadex.android.pager.ScrollCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class Dashboard extends FrameLayout {
    /**
     * Static, so one listener is shared by every Dashboard instance; setEditShelfListener
     * overwrites it and the vertical-swipe handling in onTouchEvent calls it.
     */
    private static EditListener editShelfListener;
    public static int defaultPageSpacing;
    /**
     * getNumColumnsRows swaps numColumns and numRows depending on orientation, and getGridSize
     * divides the usable view size by the result.
     */
    public static int numColumns = 3;
    public static int numRows = 3;
    /**
     * showCircle animates the circle's size from circleStartSize to circleEndSize, and initViews
     * lays the circle out at the start size.
     */
    public static int circleStartSize;
    public static int circleEndSize;
    /**
     * Distance in pixels a finger may drift from the long-press down point before the pending long
     * press is cancelled in onTouchEvent.
     */
    public static int touchSlop;
    public static int extraSpacing;
    public static float density;
    public static float cornerRadius = 24.0f;
    /**
     * Maximum Y rotation in degrees used in setPageOffset; the wide angle is picked when
     * GuopiActivity.orientation is 1, which is Configuration.ORIENTATION_PORTRAIT.
     */
    public static float rotationAngleNarrow = 1.5f;
    public static float rotationAngleWide = 3.0f;
    public static float pageScaleStep = 0.05f;
    /**
     * All of these runnables are created in the constructor and posted on handler;
     * cancelPendingLongPress removes four of them and release removes seven.
     */
    protected Runnable initRunnable;
    protected Runnable pageSettleRunnable;
    protected Runnable longPressRunnable;
    protected Runnable circleHideRunnable;
    protected Runnable editModeRunnable;
    protected Runnable dismissRunnable;
    protected Runnable fadeOutRunnable;
    protected Runnable normalModeRunnable;
    protected DropIndicator dropTargetIndicator;
    protected FadeOverlayView leftHandle;
    protected FadeOverlayView rightHandle;
    public static int maxRows;
    private WallpaperSwitcherView wallpaperHost;
    private String selectMessage;
    /**
     * One ChildContainerView per possible page, created up front for GuopiConfig.maxPages and laid
     * out by the same index as the page in onLayout; addPage never exceeds maxPages, so every page
     * index has a container.
     */
    private ArrayList pageOverlays;
    private HoldMessageView holdPrompt;
    private ObjectAnimator holdPromptAnimator;
    private ObjectAnimator pageAnimator;
    /**
     * Page model bound by setDashboard; null until then and after resetPages, and the model-side
     * steps in addWidgetToPage and removeWidgetFromPage are skipped while it is null.
     */
    private Page dashboard;
    private ObjectAnimator circleFadeAnimator;
    private ObjectAnimator overlayAnimator;
    private boolean connectionAvailable = false;
    private ValueAnimator wallpaperAnimator;
    /**
     * Registered in the constructor; the field keeps it reachable, because SharedPreferences does
     * not hold a strong reference to registered listeners.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);
    private EditLayout editShelf;
    DashboardDragLayout widgetLayoutConfigView;
    private ScrollCallback scrollCallback;
    private FolderEventListener widgetListener;
    private Runnable deferredRunnable;
    private WallpaperManager wallpaperManager;
    Handler handler;
    /**
     * Null until setContrastRatios receives a non-null matrix; each widget gets the current value
     * when addWidgetToPage adds it.
     */
    private ContrastStats[][] contrastRatios;
    private boolean touchEnabled;
    RootMode state;
    /**
     * Whether PagingScroller consumed the latest event of the current gesture; reset on
     * ACTION_DOWN and compared with its previous value so cancelTouch runs only once per claim.
     */
    private boolean pagerHandledTouch;
    private PagingScroller pageScroller;
    private ArrayList widgets;
    final String[] menuItems = {"添加插件", "修改壁纸", "设置", "分享"};
    ArrayList<DashboardLayout> pages;
    /**
     * Latched true once the finger has moved vertically more than 2 × PagingScroller.MARGIN_SIZE
     * from the down point; after that the pager gets no more events for the gesture.
     */
    private boolean verticalSwipe;
    View overlay;
    /**
     * When true, onTouchEvent hands every event straight to the drag layout; cleared on each
     * ACTION_DOWN.
     */
    boolean forwardTouchesToLayout;
    /**
     * Index computed by setPageOffset from pages whose X crosses or touches zero, and used only to
     * decide which pages get tilted; currentPage is chosen separately by selectClosestPage.
     */
    private int currentPageIndex;
    /**
     * Copy of the gesture's ACTION_DOWN, kept as the origin for the vertical-swipe latch and the
     * 10 px tap tests.
     */
    MotionEvent downEvent;
    DashboardLayout currentPage;
    /**
     * Copy of the down event that armed the long press; the slop check in onTouchEvent and the
     * synthetic cancel in cancelTouch read its coordinates and down time.
     */
    MotionEvent longPressEvent;
    private WidgetViewCallbacks layoutConfigListener;
    private DashboardListener pageListener;
    private ValueAnimator.AnimatorUpdateListener circleUpdateListener;
    private Animator.AnimatorListener circleAnimatorListener;
    private Animator.AnimatorListener circleFadeListener;
    /**
     * While set, onTouchEvent swallows every event and clears the flag on the next ACTION_UP, so
     * the rest of an interrupted gesture is ignored.
     */
    boolean touchInterrupted;
    CircleRingView circleView;
    /**
     * Guards cancelPendingLongPress so it does its work once per armed long press; it is reset to
     * false each time a long press is armed.
     */
    private boolean longPressCancelled;
    boolean longPressEnabled;
    ValueAnimator circleAnimator;
    int pageIndex;
    PageEventListener listener;
    private MenuDialog menu;

    public Dashboard(Context context, WallpaperSwitcherView wallpaperHost) {
        super(context);
        editShelf = new EditLayout(getContext());
        touchEnabled = true;
        state = RootMode.NORMAL;
        downEvent = null;
        pagerHandledTouch = false;
        verticalSwipe = false;
        forwardTouchesToLayout = false;
        currentPageIndex = 0;
        longPressEvent = null;
        touchInterrupted = false;
        circleView = null;
        longPressCancelled = false;
        longPressEnabled = true;
        pageIndex = 0;
        menu = null;
        wallpaperManager = WallpaperManager.getInstance(getContext());
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        scrollCallback = new PageGestureListener(this);
        widgetListener = new WidgetEventListener(this);
        deferredRunnable = new DelayedUpdateRunnable(this);
        layoutConfigListener = new DashboardCallbackAdapter(this);
        pageListener = new PageLifecycleListener(this);
        circleUpdateListener = new ResizeAnimatorListener(this);
        circleAnimatorListener = new ScaleAnimatorListener(this);
        circleFadeListener = new HideOnEndListener(this);
        initRunnable = new DelayedHideRunnable2(this);
        pageSettleRunnable = new ShowDashboardRunnable(this);
        longPressRunnable = new TapActionRunnable(this);
        circleHideRunnable = new RefreshRunnable(this);
        editModeRunnable = new EditingPromptRunnable(this);
        dismissRunnable = new ReloadRunnable(this);
        fadeOutRunnable = new ResetRunnable(this);
        normalModeRunnable = new HideViewRunnable(this);
        this.wallpaperHost = wallpaperHost;
        // initViews runs last because it hands pageListener to each new page and passes
        // scrollCallback, layoutConfigListener and the circle listeners to the scroller, drag
        // layout and animators, all created above.
        initViews();
    }

    private void addPage() {
        // The page count never exceeds GuopiConfig.maxPages, which also keeps pageOverlays.get(k)
        // in onLayout within range.
        if (pages.size() < GuopiConfig.maxPages) {
            DashboardLayout newPage = new DashboardLayout(getContext());
            newPage.setListener(pageListener);
            // The id is the page's list index at creation. removeEmptyPages only drops trailing
            // pages and resetPages rebuilds from zero, so ids stay equal to indices, which
            // hasNextPage, getNextPage and scrollToCurrentPage rely on.
            newPage.setId(pages.size());
            // Inserted at child index 1, right after the first page container and beneath the drop
            // indicator, overlay, drag layout, handles, prompt and circle, so all of those draw
            // above every page.
            addView(newPage, 1);
            // Measured at once with the dashboard's current measured size, so the page has exact
            // dimensions before the next layout pass.
            newPage.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            pages.add(newPage);
            // Repositions all pages for the new count and widens the scroller range; the listener
            // then hears of the addition with true, while removePage reports false.
            scrollToCurrentPage();
            updatePagerLayout();
            notifyPageChanged(newPage, true);
        }
    }

    /**
     * Clears all pages and widgets when a different Page model is bound, then rebuilds the two
     * starting pages; setDashboard calls it before assigning the new model, so dashboard ends up
     * null here only briefly.
     */
    private void resetPages() {
        for (DashboardLayout page : (ArrayList<DashboardLayout>)pages) {
            // onDetach finds the drag layer through the parents, so it runs before the removal.
            page.onDetach();
            removeView(page);
        }
        pages.clear();
        // Each widget is stopped and released while the list lock is held, and is taken out
        // through the iterator so the list is emptied without a concurrent-modification error.
        synchronized (widgets) {
            Iterator iterator = widgets.iterator();
            while (iterator.hasNext()) {
                WidgetLayout widgetLayout = (WidgetLayout) iterator.next();
                widgetLayout.stopWidget();
                widgetLayout.release();
                iterator.remove();
            }
        }
        System.gc();
        addPage();
        addPage();
        // This runs after both addPage calls because addPage positions pages from currentPage,
        // which still refers to a page removed above. Offset 0 puts page 0 at X 0 and page 1 at
        // one view width, so refreshCurrentPage then picks page 0.
        setPageOffset(0.0f);
        refreshCurrentPage();
        dashboard = null;
    }

    /**
     * pageAnimator is shared with dimCurrentPage, so it is cancelled and retargeted each time;
     * nothing starts if the page is already fully opaque.
     */
    private void fadeInCurrentPage() {
        if (currentPage.getAlpha() != 1.0f) {
            pageAnimator.cancel();
            pageAnimator.setDuration(300L);
            pageAnimator.setFloatValues(1.0f);
            pageAnimator.setTarget(currentPage);
            pageAnimator.start();
        }
    }

    /**
     * Animates the current page to 25% alpha over 300 ms; no-op when it is already there.
     */
    private void dimCurrentPage() {
        if (currentPage.getAlpha() != 0.25f) {
            pageAnimator.cancel();
            pageAnimator.setDuration(300L);
            pageAnimator.setFloatValues(0.25f);
            pageAnimator.setTarget(currentPage);
            pageAnimator.start();
        }
    }

    /**
     * The add order sets drawing order, from bottom to top: page containers, drop indicator, pages
     * (inserted at index 1 by addPage), overlay, drag layout, left and right handles, hold prompt,
     * circle.
     */
    void initViews() {
        handler = new Handler();
        selectMessage = ResourceUtils.getString(getContext(), com.obsadex.guopi.R.string.select_message);
        widgets = new ArrayList();
        pages = new ArrayList();
        pageOverlays = new ArrayList();
        for (int i = 0; i < GuopiConfig.maxPages; i++) {
            ChildContainerView container = new ChildContainerView(getContext());
            container.setVisibility(View.INVISIBLE);
            pageOverlays.add(container);
            addView(container);
        }
        dropTargetIndicator = new DropIndicator(getContext());
        dropTargetIndicator.setAlpha(0.0f);
        addView(dropTargetIndicator);
        addPage();
        addPage();
        overlay = new View(getContext());
        overlay.setBackgroundColor(Color.TRANSPARENT);
        overlay.setLayoutParams(LayoutParamsFactory.matchParams());
        overlay.setAlpha(0.0f);
        addView(overlay);
        widgetLayoutConfigView = new DashboardDragLayout(getContext(), this);
        widgetLayoutConfigView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        widgetLayoutConfigView.setListener(layoutConfigListener);
        addView(widgetLayoutConfigView);
        leftHandle = new FadeOverlayView(getContext(), true);
        addView(leftHandle);
        rightHandle = new FadeOverlayView(getContext(), false);
        addView(rightHandle);
        holdPrompt = new HoldMessageView(getContext());
        holdPrompt.setLayoutParams(LayoutParamsFactory.matchParams());
        holdPrompt.setAlpha(0.0f);
        addView(holdPrompt);
        circleView = new CircleRingView(getContext());
        circleView.setLayoutParams(LayoutParamsFactory.wrapParams());
        circleView.setVisibility(View.INVISIBLE);
        // The circle uses wrap-content params and is neither measured nor laid out by onMeasure or
        // onLayout, so it gets its start-size bounds here.
        circleView.layout(0, 0, circleStartSize, circleStartSize);
        addView(circleView);
        wallpaperAnimator = new ValueAnimator();
        wallpaperAnimator.setInterpolator(new DecelerateInterpolator());
        wallpaperAnimator.setDuration(300L);
        wallpaperAnimator.addUpdateListener(new NoOpAnimatorListener(this));
        pageScroller = new PagingScroller();
        pageScroller.attachContext(getContext());
        pageScroller.setAxesEnabled(true, false);
        pageScroller.setXEnabled(false);
        pageScroller.setCallback(scrollCallback);
        overlayAnimator = new ObjectAnimator();
        overlayAnimator.setInterpolator(new DecelerateInterpolator());
        overlayAnimator.setPropertyName("alpha");
        overlayAnimator.setDuration(300L);
        overlayAnimator.setTarget(overlay);
        // No target is set here; fadeInCurrentPage and dimCurrentPage set currentPage as the
        // target on each run.
        pageAnimator = new ObjectAnimator();
        pageAnimator.setInterpolator(new DecelerateInterpolator());
        pageAnimator.setPropertyName("alpha");
        pageAnimator.setDuration(300L);
        holdPromptAnimator = new ObjectAnimator();
        holdPromptAnimator.setInterpolator(new DecelerateInterpolator());
        holdPromptAnimator.setPropertyName("alpha");
        holdPromptAnimator.setDuration(550L);
        holdPromptAnimator.setTarget(holdPrompt);
        circleAnimator = new ValueAnimator();
        circleAnimator.addUpdateListener(circleUpdateListener);
        circleAnimator.addListener(circleAnimatorListener);
        circleFadeAnimator = new ObjectAnimator();
        circleFadeAnimator.setTarget(circleView);
        circleFadeAnimator.setPropertyName("alpha");
        circleFadeAnimator.addListener(circleFadeListener);
        setPageOffset(0.0f);
        // The first selection of currentPage, which is null until here. Because state is NORMAL,
        // selectClosestPage does not dereference it before assigning it.
        refreshCurrentPage();
    }

    private boolean isSwipeBlocked() {
        return false;
    }

    final void slideToNextPage()
    {
        if(hasNextPage())
        {
            int curPageID = currentPage.getId() + 1;
            // The Y limit is widened to twice the view width only for the goToXPage call and then
            // put back to one width, the same value updatePagerLayout sets.
            pageScroller.setYLimits(2f * RootView.getViewWidth(), 0.0F);

            if(curPageID >= pages.size()){
                curPageID = 0;
            }
            if(curPageID == 1){
                curPageID = pages.size();
            }
            GuopiActivity.logMessage("slideToNextPageslideToNextPage", "111111slideToNextPageslideToNextPageslideToNextPage"+curPageID+pages.size());

            pageScroller.goToXPage(curPageID);

            pageScroller.setYLimits(1f * RootView.getViewWidth(), 0.0F);
        }
    }

    final void slideToPreviousPage() {
        if(hasPreviousPage())
        {
            int curPageID = currentPage.getId() - 1;
            // Same temporary widening of the Y limit as in slideToNextPage, restored right after
            // the jump.
            pageScroller.setYLimits(2f * RootView.getViewWidth(), 0.0F);

            if(curPageID >= pages.size()){
                curPageID = 0;
            }
            if(curPageID == -1){
                curPageID = pages.size();
            }
            GuopiActivity.logMessage("slideToNextPageslideToNextPage", "2222222slideToNextPageslideToNextPageslideToNextPage"+curPageID+pages.size());

            pageScroller.goToXPage(curPageID);

            pageScroller.setYLimits(1f * RootView.getViewWidth(), 0.0F);
        }
    }

    /**
     * Prunes empty pages from the end and never goes below two pages. Pages 0 and 1 are never
     * removed, because the loop stops at i = 2.
     */
    private void removeEmptyPages() {
        boolean pagesRemoved = false;
        if (pages == null) {
            return;
        }
        if (pages.size() <= 2) {
            return;
        }

        // drop trailing pages while two neighbouring pages are both empty
        for (int i = pages.size() - 1; i > 1 ; i--) {
            // Example with five pages and widgets only on page 1: i=4 removes page 4 (pages 3 and
            // 4 empty), i=3 removes page 3, and i=2 stops because page 1 is occupied. That leaves
            // three pages, with one empty trailing page. The local currentPage here shadows the
            // field, which the block after the loop uses.
            DashboardLayout lastPage = (DashboardLayout) pages.get(i - 1);
            DashboardLayout currentPage = (DashboardLayout) pages.get(i);
            if(lastPage.getWidgets().size() == 0 && currentPage.getWidgets().size() == 0){
                removePage(currentPage);
                pagesRemoved = true;
            } else {
                break;
            }
        }

        // If the current page was among those removed, the last remaining page becomes current,
        // and the pages and scroller are refitted to the shorter list.
        if (pagesRemoved) {
            if (currentPage != null) {
                int curPageIndex = pages.indexOf(currentPage);
                if (curPageIndex == -1) {
                    currentPage = (DashboardLayout) pages.get(pages.size() - 1);
                }
            } else {
                currentPage = (DashboardLayout) pages.get(pages.size() - 1);
            }

            scrollToCurrentPage();
            updatePagerLayout();
        }
    }

    private void refreshCurrentPage()
    {
        selectClosestPage(false);
    }

    void refreshWidgetsOnPages() {
        for (DashboardLayout page : (ArrayList<DashboardLayout>)pages) {
            page.startWidgets();
        }
    }

    /**
     * Puts the current page at X 0: with width 1080 and id 2 the offset is -2160, so page 0 sits
     * at -2160, page 1 at -1080 and page 2 at 0.
     */
    private void scrollToCurrentPage() {
        if (currentPage != null)
            setPageOffset(-GuopiActivity.screenWidthPixels * currentPage.getId());
        else
            setPageOffset(0.0f);
    }

    /**
     * The scroll range runs from 0 down to -(n-1) × width. For three pages at width 1080 that is
     * -2160 to 0, and with one page it collapses to 0.
     */
    private void updatePagerLayout() {
        if (pageScroller != null) {
            float screenWidthPixels = RootView.getViewWidth();
            pageScroller.setScrollScale(0.25f * screenWidthPixels, 0.0F);
            pageScroller.setXLimits(screenWidthPixels, 0.0F);
            pageScroller.setYLimits(screenWidthPixels * 1.0f, 0.0F);
            pageScroller.setSnapRange(screenWidthPixels * 1.0f,2.0f * screenWidthPixels);
            float scrollRange = 0.0f;
            if (pages != null && pages.size() > 1) {
                scrollRange = -1.0f * screenWidthPixels * (pages.size() - 1);
            }
            pageScroller.setScrollRange(scrollRange, 0.0f);
        }
    }

    /**
     * Returns the first widget on the current page whose title bar contains the event, or null;
     * onTouchEvent uses it to treat title-bar taps as widget selection.
     */
    private WidgetLayout findWidgetAtTouch(MotionEvent motionEvent) {
        if (currentPage != null && currentPage.getWidgets() != null) {
            Iterator iterator = currentPage.getWidgets().iterator();
            while (iterator.hasNext()) {
                WidgetLayout widgetLayout = (WidgetLayout) iterator.next();
                if (widgetLayout.isTitleBarTouched(motionEvent)) {
                    return widgetLayout;
                }
            }
            return null;
        }
        else
        {
            return null;
        }
    }

    /**
     * Places page i at pageOffset + i × view width. For each page whose X changes sign or moves to
     * or from exactly zero, it records that page as currentPageIndex, keeping the last such page,
     * and then clamps the index into range.
     */
    void setPageOffset(float pageOffset) {
        if (pages == null || pages.size() == 0) return;

        float tempPageOffset = pageOffset;
        for (int i = 0; i < pages.size(); i++) {
            float oldScrollX = ((DashboardLayout) pages.get(i)).getX();
            ((DashboardLayout) pages.get(i)).setX(tempPageOffset);
            float newScrollX = ((DashboardLayout) pages.get(i)).getX();
            if ((oldScrollX > 0.0F && newScrollX < 0.0F) || (oldScrollX < 0.0F && newScrollX > 0.0F) || oldScrollX != 0.0F && newScrollX == 0.0F || oldScrollX == 0.0F && newScrollX != 0.0F){
                currentPageIndex = i;
            }
            tempPageOffset += RootView.getViewWidth();
        }
        currentPageIndex = Math.min(pages.size() - 1, Math.max(0, currentPageIndex));
        // Tilt is maxAngle × sin(x/width × π) taken from the current page's X. With width 1080, X
        // -540 and the 1.5° angle: -sin(-π/2 + π) = -1, so rotationY = -1.5. On-screen neighbours
        // get -1.5 and the current page gets +1.5, and at X 0 all tilts are 0.
        float rotationY = (float)((GuopiActivity.orientation == 1 ? rotationAngleWide : rotationAngleNarrow) * -Math.sin((( (DashboardLayout) pages.get(currentPageIndex)).getX() / RootView.getViewWidth()) * Math.PI + Math.PI));
        if (currentPageIndex > 0) {
            DashboardLayout nextPage = (DashboardLayout) pages.get(currentPageIndex - 1);
            // Off-screen neighbours are reset to zero rotation so a page that scrolled away does
            // not stay tilted.
            if (isViewOnScreen(nextPage))
                nextPage.setRotationY(rotationY);
            else
                nextPage.setRotationY(0.0F);
        }
        if (currentPageIndex < pages.size() - 1 && currentPageIndex >= 0) {
            DashboardLayout nextPage = (DashboardLayout) pages.get(currentPageIndex + 1);
            if (isViewOnScreen(nextPage)) {
                nextPage.setRotationY(rotationY);
            } else {
                nextPage.setRotationY(0.0F);
            }
        }
        ((DashboardLayout) pages.get(currentPageIndex)).setRotationY(rotationY * -1f);
        // Fraction of the total page span scrolled so far. For an offset of -1080 with three pages
        // of width 1080: 1080 / 3240 ≈ 0.333.
        setWallpaperOffset(Math.abs(pageOffset) / (RootView.getViewWidth() * pages.size()));
    }

    private void onTouchDown(float x, float y) {
        if (currentPage != null) {}
    }

    /**
     * Static pass-through to the shared edit-shelf listener; it does nothing until
     * setEditShelfListener has been called.
     */
    public static void setEditShelfTab(EditPanel editPanel)
    {
        if (editShelfListener != null) {
            editShelfListener.onEditStateChanged(editPanel);
        }
    }

    /**
     * Registers the widget, gives it the current connection flag, listener and contrast matrix,
     * then places it on addToPage. The list lock covers the whole sequence, matching
     * removeWidgetFromPage and resetPages.
     */
    private void addWidgetToPage(WidgetLayout widgetLayout, DashboardLayout addToPage, boolean needPut) {
        synchronized (widgets)
        {
            widgets.add(widgetLayout);

            widgetLayout.setConnectionAvailable(getConnectionAvailable());
            widgetLayout.setListener(widgetListener);
            widgetLayout.setContrastMatrix(contrastRatios, false);
            // Model linking runs only for widgets new to the dashboard. setDashboard passes false
            // because its instances already come from the Page's listener list and must not be
            // added twice.
            if (needPut && dashboard != null)
            {
                if (state == RootMode.EDITING )
                {
                    widgetLayout.expand(false);
                }

                WidgetInstance instance = widgetLayout.getWidgetInstance();
                Log.d("GuopiDebug.DashboardsWrapper", (new StringBuilder()).append("Adding new Widget to dashboard:").append(instance.getSessionId()).toString());
                instance.setPage(dashboard);
                dashboard.addListener(instance);
            }

            addToPage.addWidget(widgetLayout);
        }
    }

    private boolean isViewOnScreen(View view)
    {
        // True only while the view's X lies strictly between minus one and plus one view width, so
        // at least part of it shows.
        return view.getX() > -RootView.getViewWidth() && view.getX() < RootView.getViewWidth();
    }

    DashboardLayout getPageAfter(DashboardLayout dashboardLayout)
    {
        // Returns null when the page is not in the list or is the last one.
        if (pages != null && pages.indexOf(dashboardLayout) >= 0 && pages.indexOf(dashboardLayout) + 1 < pages.size()){
            return (DashboardLayout)pages.get(pages.indexOf(dashboardLayout) + 1);
        }
        else
        {
            return null;
        }
    }

    /**
     * Same scan as findWidgetAtTouch, but it matches the widget's corner area instead of its title
     * bar.
     */
    private WidgetLayout findWidgetHitByTouch(MotionEvent motionEvent) {
        if (currentPage != null && currentPage.getWidgets() != null) {
            Iterator iterator = currentPage.getWidgets().iterator();
            while (iterator.hasNext()) {
                WidgetLayout widgetLayout = (WidgetLayout) iterator.next();
                if (widgetLayout.isCornerTouched(motionEvent)) {
                    return widgetLayout;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    private void setWallpaperOffset(float pageOffset)
    {
        // Needs an attached window (non-null token) and more than one page. Steps are 1/(n-1), for
        // example 0.5 with three pages, and only the X offset is set.
        if (getWindowToken() != null && pages.size() > 1)
        {
            wallpaperManager.setWallpaperOffsetSteps(1.0f / Math.max(pages.size() - 1, 0), 0.0F);
            wallpaperManager.setWallpaperOffsets(getWindowToken(), pageOffset, 0.0F);
        }
    }

    /**
     * The widget's stored grid page picks which page animates the removal; if that index is past
     * the current page list, the animation is skipped but the widget is still unregistered.
     */
    final void removeWidgetFromPage(WidgetLayout widgetLayout, boolean widgetRemove) {
        if (widgetLayout.getGridLayoutParams().page < pages.size()) {
            DashboardLayout removeFromPage = (DashboardLayout)pages.get(widgetLayout.getGridLayoutParams().page);
            widgetLayout.showTitleBar();
            removeFromPage.animateWidgetRemoval(widgetLayout);
        }
        synchronized (widgets) {
            widgets.remove(widgetLayout);
            // widgetRemove true, as from removeWidget, also drops the instance from the Page
            // model, so it is not recreated the next time setDashboard binds that model.
            if (widgetRemove && dashboard != null) {
                dashboard.removeListener(widgetLayout.getWidgetInstance());
            }
            // Removing a widget can leave trailing empty pages, so they are pruned while the lock
            // is still held.
            removeEmptyPages();
            return;
        }
    }

    /**
     * Only removeEmptyPages calls this. The listener is cleared first so the departing page stops
     * reporting events, and then the remaining pages and scroller limits are refitted.
     */
    private void removePage(DashboardLayout dashboardLayout) {
        if (dashboardLayout != null) {
            dashboardLayout.setListener(null);
            if (indexOfChild(dashboardLayout) > -1) {
                removeView(dashboardLayout);
            }
            pages.remove(dashboardLayout);
            dashboardLayout.onDetach();
            scrollToCurrentPage();
            updatePagerLayout();
            notifyPageChanged(dashboardLayout, false);
        }
    }

    /**
     * Cell size as a Rect with only right and bottom set. Example: view 1080×1920, peekHeight 200,
     * bottomBarHeight 100, 3×3 grid gives bottom = round(1619/3) = 540 and right = 1080/3 = 360.
     */
    public static Rect getGridSize() {
        Rect densityPoint = new Rect();
        Point numColumnsNRow = getNumColumnsRows();
        densityPoint.bottom = Math.round((float)(RootView.getViewHeight() - RootView.peekHeight - RootView.bottomBarHeight - 1) / (float)numColumnsNRow.y);
        densityPoint.right = Math.round((float)RootView.getViewWidth() / (float)numColumnsNRow.x);

        return densityPoint;
    }

    /**
     * Landscape uses numColumns across and numRows down; every other orientation swaps them. With
     * both at the default 3 the result is the same either way.
     */
    public static Point getNumColumnsRows() {
        Point densityPoint = new Point();
        int columnWidth, colRow;
        if (GuopiActivity.orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            columnWidth = numColumns;
            colRow = numRows;
        } else {
            columnWidth = numRows;
            colRow = numColumns;
        }
        densityPoint.x = columnWidth;
        densityPoint.y = colRow;
        return densityPoint;
    }

    private void propagateConnection(boolean really) {
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                DashboardLayout nextPage = (DashboardLayout) pages.get(i);
                nextPage.setConnectionAvailable(really);
            }
        }
    }

    /**
     * Picks the page with the smallest |X|, and on a tie the earlier page wins. Page flags, the
     * optional load and the listener call happen only when the choice changes.
     */
    final void selectClosestPage(boolean requestLoad) {
        float minPageOffset;
        DashboardLayout activePage;
        minPageOffset = Float.MAX_VALUE;
        activePage = null;
        for (DashboardLayout page : (ArrayList<DashboardLayout>)pages) {
            float pageOffset = Math.abs(page.getX());
            if (pageOffset < minPageOffset) {
                minPageOffset = pageOffset;
                activePage = page;
            }
        }

        if (activePage != null && activePage != currentPage) {
            for (DashboardLayout page : (ArrayList<DashboardLayout>)pages) {
                page.setCurrentPage(activePage == page);
            }

            currentPage = activePage;
            if (requestLoad) {
                currentPage.requestLoad();
            }
            notifyCurrentPage();
        }
        // The prompt is left alone in EDITING mode while the current page is empty and nothing is
        // being dragged; in every other case it is re-evaluated.
        if(state != RootMode.EDITING || currentPage.getWidgets().size() != 0 || widgetLayoutConfigView.isDragging()) {
            updateAddWidgetPrompt();
        }
    }

    /**
     * Never touches the prompt in SELECTING mode. Otherwise it shows "hold to add" only for an
     * empty page when the drag layout is not editable and the page is not dragging, and hides it
     * in every other case.
     */
    protected void updateAddWidgetPrompt() {
        if (currentPage != null && state != RootMode.SELECTING ) {
            if (!currentPage.hasWidgets()  && !widgetLayoutConfigView.isEditable() && !currentPage.isDragging()) {
                showHoldToAddWidgetUI();
            } else {
                dismissAddWidgetUI();
            }
        }
    }

    public void openMenu() {
        Intent intent = new Intent(getContext(), MenuActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Runs once per armed long press. It removes the pending long-press, settle, fade-out and
     * circle-hide runnables, re-checks the prompt and fades the circle.
     */
    protected void cancelPendingLongPress() {
        if (!longPressCancelled) {
            longPressCancelled = true;
            handler.removeCallbacks(pageSettleRunnable);
            handler.removeCallbacks(longPressRunnable);
            handler.removeCallbacks(fadeOutRunnable);
            handler.removeCallbacks(circleHideRunnable);
            updateAddWidgetPrompt();
            hideCircle();
       }
    }

    public void applyPageMode(int mode) {
        Iterator pagesIterator = pages.iterator();
        while (pagesIterator.hasNext()) {

            DashboardLayout page = (DashboardLayout)pagesIterator.next();
            page.setWidgetsState(mode);
        }
    }

    /**
     * Adds a fixed 100 ms to the requested delay, so refreshDelayed fires after 100 ms.
     */
    public void scheduleCircleReveal(long delayMillis) {
         handler.postDelayed(deferredRunnable, 100 + delayMillis);
    }

    protected void onDrop(LaunchableAppFolderInfo item, Point dropPoint, Rect parentRect) {
        if(listener != null) {
            listener.onWidgetPlaced(item, dropPoint, parentRect);
        }
    }

    /**
     * The pages are rebuilt only when a different model replaces a bound one, so binding the first
     * model or rebinding the same one keeps the existing pages. Binding null after a model also
     * resets, because null differs from the old model.
     */
    public void setDashboard(Page dashboard, boolean requestLoad) {
        boolean isChanged = (this.dashboard != null) && (this.dashboard != dashboard);
        if(isChanged) {
            resetPages();
        }
        this.dashboard = dashboard;
        if(dashboard != null) {
            for(int i =0; i < dashboard.getListeners().size(); i++) {
                WidgetInstance instance = (WidgetInstance) dashboard.getListeners().get(i);
                WidgetLayout widgetLayout = WidgetLayout.createLayout(instance,getContext(), false);
                if (widgetLayout != null) {
                    // Without requestLoad, widgets on page 0 start invisible.
                    if (!requestLoad && widgetLayout.getGridLayoutParams().page == 0) {
                        widgetLayout.setVisibility(View.INVISIBLE);
                    }
                    widgetLayout.setListener(widgetListener);
                    // Passing false places each widget on its stored grid page, creating pages as
                    // needed, and skips re-adding it to the model.
                    onWidgetSelected(widgetLayout, false);
                }
            }
            updateAddWidgetPrompt();
            if(dashboard.getWidget() != null) {
                setWallpaper(dashboard.getWidget().name);
            }
            // Passing the model's own name leaves the title unchanged, so setTitle does not save
            // here.
            setTitle(dashboard.name);
            if (requestLoad && currentPage != null) {
                currentPage.requestLoad();
            }
        }
    }

    protected void onPageDeleted(DashboardLayout page) {
        if(listener != null) {
            listener.onPageRemoved(page);
        }
    }

    protected void notifyPageChanged(DashboardLayout changedPage, boolean isSettled) {
        if(listener != null) {
            listener.onPageChanged(changedPage, isSettled);
        }
    }

    /**
     * NORMAL hides the prompt and posts normalModeRunnable after 500 ms; EDITING posts
     * editModeRunnable after 500 ms, which hideAddWidgetUI cancels. Other modes only record the
     * state.
     */
    public void setState(RootMode mode) {
        state = mode;
        switch(state) {
            case NORMAL:
                hideHoldPrompt();
                handler.postDelayed(normalModeRunnable, 500L);
                break;
            case EDITING:
                handler.postDelayed(editModeRunnable, 500L);
                break;
            default:
                break;
        }
    }

    protected void onWidgetChanged(WidgetLayout widget) {
        if(listener != null) {
            listener.onWidgetRemoved(widget);
        }
    }

    /**
     * A new widget goes to the current page; an existing one goes to its stored page. Example: two
     * pages, target page 4 and maxPages 5 adds pages 2–4 and uses page 4. With maxPages 3 only
     * page 2 can be added, so the widget falls back to page 0.
     */
    public void onWidgetSelected(WidgetLayout widget, boolean newWidget) {
        DashboardLayout dest = currentPage;
        if (!newWidget) {
            int targetPage = widget.getGridLayoutParams().page;
            if (targetPage >= pages.size()) {
                for (int index = 0, missing = targetPage + 1 - pages.size(); index < missing; index++) {
                    addPage();
                }
                if (targetPage < pages.size()) {
                    dest = (DashboardLayout) pages.get(targetPage);
                } else {
                    dest = (DashboardLayout) pages.get(0);
                }
            } else {
                dest = (DashboardLayout) pages.get(targetPage);
            }
        }

        // Keeps an empty page after the last used one whenever room remains, which matches what
        // removeEmptyPages leaves behind.
        if (dest.getId() == pages.size() - 1 && pages.size() < GuopiConfig.maxPages)  {
            addPage();
        }
        addWidgetToPage(widget, dest, newWidget);
    }

    /**
     * Offers the response to each page in order and stops at the first page that reports it
     * handled it.
     */
    public void forwardPageEvent(String panelId, String pageId, String responseText) {
        Iterator pagesIterator = pages.iterator();
        while (pagesIterator.hasNext()) {
            DashboardLayout currentPage = (DashboardLayout)pagesIterator.next();
            if (currentPage.routeWidgetResponse(panelId, pageId, responseText)) {
                break;
            }
        }
    }

    protected void setPagesVisible(boolean areVisible) {
        if(listener != null) {
            listener.onEditModeChanged(areVisible);
        }
    }

    public DashboardLayout getPage(int pageId) {
        if (pageId < pages.size() && pageId >= 0) {
            return (DashboardLayout)pages.get(pageId);
        }
        return null;
    }

    /**
     * Ends whatever the page or drag layout started once the pager or a vertical swipe takes over.
     * With an armed long press, an ACTION_CANCEL at that down point goes to the page in NORMAL
     * mode or to the drag layout in EDITING mode.
     */
    protected void cancelTouch() {
        Log.d("GuopiDebug.DashboardsWrapper", "Cancel Event:");
        if (longPressEvent != null) {
            long downTime = longPressEvent.getDownTime();
            MotionEvent cancelEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_CANCEL, longPressEvent.getX(), longPressEvent.getY(), 0);
            if (state == RootMode.NORMAL) {
                if (currentPage != null) {
                    try {
                        currentPage.dispatchTouchEvent(cancelEvent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (state == RootMode.EDITING) {
                try {
                    widgetLayoutConfigView.dispatchTouchEvent(cancelEvent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (state == RootMode.NORMAL) {
            if (currentPage != null) {
                // Action 1 is ACTION_UP, placed at (9999, 9999) so it lands outside any target; it
                // goes to both the drag layout and the current page.
                MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis() - 50L, SystemClock.uptimeMillis(), 1, 9999F, 9999F, 0);
                try {
                    widgetLayoutConfigView.dispatchTouchEvent(upEvent);
                    currentPage.dispatchTouchEvent(upEvent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (state == RootMode.EDITING) {
            try {
                // Action 3 is ACTION_CANCEL, timed just before now, sent to the drag layout only.
                widgetLayoutConfigView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis() - 100L, SystemClock.uptimeMillis() - 50L, 3, 0.0F, 0.0F, 0));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onWidgetRemoved(WidgetLayout widget) {
        if(listener != null) {
            listener.onWidgetReleased(widget);
        }
    }

    /**
     * immediate fades over 100 ms instead of 550 ms, starting from the prompt's present alpha so
     * an interrupted fade-in reverses smoothly.
     */
    protected void fadeOutHoldPrompt(boolean immediate) {
        GuopiActivity.logMessage("OVERLAY", "fadeOutHoldToEditPrompt");
        if (holdPrompt.getAlpha() != 0.0F)
        {
            holdPromptAnimator.cancel();
            holdPromptAnimator.setFloatValues(holdPrompt.getAlpha(), 0.0F);
            long duration = (immediate ? 100L : 550L);
            holdPromptAnimator.setDuration(duration);
            holdPromptAnimator.start();
        }
    }

    public void pauseWidgets() {
        for (WidgetLayout widget : (ArrayList<WidgetLayout>)widgets) {
            widget.onPrepare();
        }
    }

    /**
     * Any drag in progress is ended before the grid changes, then each page and each widget
     * receives the new mode.
     */
    public void setDisplayMode(int mode) {
        if (widgetLayoutConfigView.isDragging()) {
            widgetLayoutConfigView.handleDragState(false);
        }

        Iterator<DashboardLayout> pagesIterator = pages.iterator();
        while (pagesIterator.hasNext()) {
            DashboardLayout page = pagesIterator.next();
            page.onGridChanged(mode);
        }
        Iterator<WidgetLayout> widgetsIterator = widgets.iterator();
        while (widgetsIterator.hasNext()) {
            WidgetLayout widgetLayout = widgetsIterator.next();
            widgetLayout.setOrientation(mode);
        }
    }

    protected void onWidgetEvent(WidgetLayout widget) {
        if(listener != null) {
            listener.onWidgetSelected(widget);
        }
    }

    /**
     * Cancels the pending edit-mode runnable and both animators before fading, so a fade-in still
     * running cannot override the fade-out. The overlay takes 100 ms when immediate and 200 ms
     * otherwise.
     */
    protected void hideAddWidgetUI(boolean immediate)
    {
        GuopiActivity.logMessage("OVERLAY", (new StringBuilder()).append("hideHoldToAddWidgetUI, fast: ").append(immediate).toString());
        handler.removeCallbacks(editModeRunnable);
        holdPromptAnimator.cancel();
        overlayAnimator.cancel();
        fadeOutHoldPrompt(immediate);

        if(overlay.getAlpha() != 0.0F) {
            overlayAnimator.setFloatValues(overlay.getAlpha(), 0.0f);
            long duration = (immediate ? 100L : 200L);
            overlayAnimator.setDuration(duration);
            overlayAnimator.start();
        }
        hideCircle();
    }

    public DashboardLayout findPageContaining(WidgetLayout widgetLayout) {
        if (pages != null) {
            for (Iterator pagesIterator = pages.iterator(); pagesIterator.hasNext();) {
                DashboardLayout page = (DashboardLayout) pagesIterator.next();
                if (page != null && page.getWidgets() != null
                && page.getWidgets().contains(widgetLayout)) {
                    return page;
                }
            }
        }
        return null;
    }

    public void stopPages() {
        for (DashboardLayout page : (ArrayList<DashboardLayout>)pages) {
            page.stopDropAcceptance();
        }
    }

    /**
     * Only the current page honours immediate, and every other page animates its widgets back. The
     * hold prompt is hidden only when the current page has widgets.
     */
    public void onEditingComplete(boolean immediate) {
        GuopiActivity.logMessage("OVERLAY", "onEditingComplete");
        widgetLayoutConfigView.setEditable(false);
        fadeInCurrentPage();
        for (DashboardLayout page : (ArrayList<DashboardLayout>)pages) {
            boolean isCurrentPage = page == currentPage;
            page.hideWidgets(immediate && isCurrentPage);
        }
        if (currentPage.hasWidgets()) {
           hideAddWidgetUI(false);
        }
    }

    public void releaseLayoutView() {
        if (widgetLayoutConfigView != null) {
            widgetLayoutConfigView.getNewWidgetSelection();
        }
    }

    public void removeWidget(WidgetLayout widgetLayout) {
        removeWidgetFromPage(widgetLayout, true);
    }

    /**
     * Dims the current page to 25%, either directly or through the 300 ms pageAnimator, depending
     * on immediate.
     */
    public void onEditingWallpapersStart(boolean immediate) {
        GuopiActivity.logMessage("OVERLAY", "onEditingWallpapersStart");
        if (!immediate) {
            currentPage.setAlpha(0.25F);
        } else {
            dimCurrentPage();
        }
    }

    public void destroy() {
        release();
    }

    /**
     * Only the current page honours immediate, and every other page gets true for its second
     * argument.
     */
    public void onEditingWidgets(boolean immediate) {
        GuopiActivity.logMessage("OVERLAY", "onEditingWidgets");
        widgetLayoutConfigView.setEditable(true);
        Iterator pagesIterator = pages.iterator();
        while (pagesIterator.hasNext()) {
            DashboardLayout page = (DashboardLayout)pagesIterator.next();
            boolean isCurrentPage = page == currentPage;
            page.showWidgets(immediate && isCurrentPage, page != currentPage);
        }
        fadeInCurrentPage();
    }

    protected void notifyCurrentPage() {
        if(listener != null && currentPage != null)
            listener.onPageSelected(currentPage);
    }

    /**
     * Each page receives the inverse of enabled.
     */
    protected void setPagesEnabled(boolean enabled) {
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                ((DashboardLayout) pages.get(i)).resume(!enabled);
            }
        }
    }

    public boolean getConnectionAvailable() {
        return connectionAvailable;
    }

    public DashboardLayout getCurrentPage() {
        return currentPage;
    }

    public Page getDashboard() {
        return dashboard;
    }

    public DropIndicator getDropTargetIndicator() {
        return dropTargetIndicator;
    }

    public String getGUID() {
        return getDashboard() != null ? getDashboard().getIdentifier() : "";
    }

    /**
     * The index wraps to 0 at the last page, but hasNextPage is false there, so the result is
     * null.
     */
    public DashboardLayout getNextPage() {
        int index;
        if (currentPage.getId() == pages.size() - 1) {
            index = 0;
        } else {
            index = currentPage.getId() + 1;
        }
        GuopiActivity.logMessage("DashboardPage", "slideToNextPageslideToNextPageslideToNextPage" + index);
        return hasNextPage() ? (DashboardLayout) pages.get(index) : null;
    }

    public ArrayList getPages() {
        return pages;
    }

    /**
     * hasPreviousPage is true for any id ≥ 0. From page 0 the index -1 wraps to the last page, so
     * with three pages page 0 returns page 2.
     */
    public DashboardLayout getPreviousPage() {
        DashboardLayout previousPage;
        if (hasPreviousPage()) {
            int index = currentPage.getId() - 1;
            if (index < 0) {
                index = pages.size() - 1;
            }
            GuopiActivity.logMessage("DashboardPage", "previos slideToNextPageslideToNextPageslideToNextPage" + index);
            previousPage = (DashboardLayout) pages.get(index);
        } else {
            previousPage = null;
        }
        return previousPage;
    }

    public String getTitle() {
        return dashboard != null ? dashboard.name : "???";
    }

    public int getTotalDashboards() {
        return pages.size();
    }

    public String getWallpaper() {
        return dashboard != null && dashboard.getWidget() != null ? dashboard.getWidget().name : "";
    }

    public DashboardDragLayout getWidgetLayoutConfigurationView() {
        return widgetLayoutConfigView;
    }

    public ArrayList getWidgets() {
        return widgets;
    }

    /**
     * Page 0's X equals the whole pager offset, because page i sits at that offset plus i widths.
     */
    protected void onFirstPageScrolled() {
        if(listener != null && pages.size() > 0) {
            DashboardLayout firstPage = (DashboardLayout)pages.get(0);
            listener.onScrollChanged(firstPage.getX());
        }
    }

    public void setPagesEnabled2(boolean isEnabled) {
        setPagesEnabled(isEnabled);
    }

    /**
     * Reports a reset only while long presses are enabled.
     */
    protected void onPagerIdle() {
        if(listener != null && longPressEnabled)
            listener.onDashboardReset();
    }

    /**
     * Restarts every page's widgets, then persists the shared Model.
     */
    public void saveDashboard(boolean restoreWallpapers) {
        refreshWidgetsOnPages();
        Model.getInstance(getContext()).persistModel();
    }

    protected void fadeInHoldPrompt() {
        GuopiActivity.logMessage("OVERLAY", "fadeInHoldToEditPrompt");
        if (holdPrompt.getAlpha() != 1.0F) {
            holdPromptAnimator.cancel();
            holdPromptAnimator.setFloatValues(holdPrompt.getAlpha(), 1.0f);
            holdPromptAnimator.setDuration(550L);
            holdPromptAnimator.start();
        }
    }

    protected void hideHoldPrompt() {
        fadeOutHoldPrompt(false);
    }

    /**
     * Relies on page ids matching list indices; false on the last page.
     */
    public boolean hasNextPage() {
        int index = currentPage.getId();
        return  index < pages.size() - 1;
    }

    public boolean hasPreviousPage() {
        int index = currentPage.getId();
        return index >= 0;
    }

    /**
     * Acts only while the circle is visible and not already transparent. It stops the growth
     * animation and then fades alpha to 0 over 200 ms.
     */
    protected void hideCircle() {
        GuopiActivity.logMessage("OVERLAY", "hideCircle");
        if (circleView.getVisibility() == View.VISIBLE && circleView.getAlpha() > 0.0F) {
            GuopiActivity.logMessage("OVERLAY", "  hiding");
            circleAnimator.cancel();
            circleFadeAnimator.cancel();
            circleFadeAnimator.setDuration(200L);
            circleFadeAnimator.setFloatValues(circleView.getAlpha(), 0.0f);
            circleFadeAnimator.start();
        }
    }

    protected void dismissAddWidgetUI() {
        hideAddWidgetUI(false);
    }

    /**
     * Claims every event while enabled and visible, so children never receive touches directly;
     * onTouchEvent re-dispatches them to the page or drag layout as needed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return touchEnabled && getVisibility() == VISIBLE;
    }

    /**
     * Pages and containers fill the full bounds and scroll by their X translation. The overlay,
     * drag layout and prompt stop above the peek area and bottom bar, and each handle is
     * bottomBarHeight wide at its edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (pages != null)
        {
            int overlayBottom = bottom - RootView.peekHeight - RootView.bottomBarHeight - 1;
            for (int k = 0; k < pages.size(); k++)
            {
                DashboardLayout page = (DashboardLayout)pages.get(k);
                if (page != null) {
                    page.layout(left, top, right, bottom);
                }
                ChildContainerView container = (ChildContainerView)pageOverlays.get(k);
                if (container != null) {
                    container.layout(left, top, right, bottom);
                }
            }
            overlay.layout(left, top, right, overlayBottom);
            widgetLayoutConfigView.layout(left, top, right, overlayBottom);
            holdPrompt.layout(left, top, right, overlayBottom);
            leftHandle.layout(left, top, RootView.bottomBarHeight + left, overlayBottom);
            rightHandle.layout(right - left - RootView.bottomBarHeight, 0, right - left, overlayBottom);
        }
        // On a size change the pages are re-placed at the current page and the scroller limits
        // recomputed for the new width.
        if (changed)
        {
            scrollToCurrentPage();
            updatePagerLayout();
        }
    }

    /**
     * 1073741824 is MeasureSpec.EXACTLY. Pages and containers get the full size, the overlays get
     * the height minus peek and bottom bar, and the handles get bottomBarHeight in width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = Math.max(MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumWidth());
        int height = Math.max(MeasureSpec.getSize(heightMeasureSpec), getSuggestedMinimumHeight());
        setMeasuredDimension(width, height);
        int overlayHeightSpec = MeasureSpec.makeMeasureSpec(height - RootView.peekHeight - RootView.bottomBarHeight - 1, 1073741824);
        for (int m = 0; m < getChildCount(); m++) {
            if ((getChildAt(m) instanceof DashboardLayout)|| (getChildAt(m) instanceof ChildContainerView)) {
                getChildAt(m).measure(MeasureSpec.makeMeasureSpec(width, 1073741824), MeasureSpec.makeMeasureSpec(height, 1073741824));
            } else if ((getChildAt(m) == overlay)|| (getChildAt(m) == widgetLayoutConfigView)||(getChildAt(m) == holdPrompt))  {
                getChildAt(m).measure(MeasureSpec.makeMeasureSpec(width, 1073741824), overlayHeightSpec);
            } else if ((getChildAt(m) == leftHandle)|| (getChildAt(m) == rightHandle)) {
                getChildAt(m).measure(MeasureSpec.makeMeasureSpec(RootView.bottomBarHeight, 1073741824), MeasureSpec.makeMeasureSpec(height, 1073741824));
            }
        }
    }

    /**
     * Gesture routing, in order: the interrupted-gesture filter, long-press arming in NORMAL mode,
     * flag reset on down, forwarding to the drag layout, the vertical-swipe latch, the pager, then
     * title-bar, corner, page or drag-layout targets.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if ((!touchEnabled) || (getVisibility() != View.VISIBLE)) {
            return false;
        }
        // Masking with 0xFF removes the pointer index, so ACTION_POINTER_DOWN compares correctly.
        int action = 0xFF & event.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            // Copied because the framework may reuse the event object after dispatch; later moves
            // compare against this copy.
            downEvent = MotionEvent.obtain(event);
            onTouchDown(event.getX(), event.getY());
            GuopiActivity.logMessage("OVERLAY", "onTouchEventonTouchEvent"+"  x:"+event.getX()+"y"+ event.getX());
        }
        if ((action == MotionEvent.ACTION_UP) && (touchInterrupted))
        {
            touchInterrupted = false;
            return true;
        }
        if (touchInterrupted) {
            return true;
        }
        if (state == RootMode.NORMAL) {
            if (action == MotionEvent.ACTION_DOWN)
            {
                // The touched widget sees the point in its own coordinates. For example, a touch
                // at (500, 800) on a widget whose rect starts at (360, 540) gives (140, 260). Only
                // a miss arms the 750 ms long press.
                Point touchPoint = new Point((int)event.getX(), (int)event.getY());
                WidgetLayout touchedWidget = currentPage.getWidgetAt(event.getX(), event.getY());

                boolean hitConsumed = false;
                if (touchedWidget != null)
                {
                    Rect widgetRect = touchedWidget.getLayoutRect();
                    Point hitPoint = new Point(touchPoint.x - widgetRect.left, touchPoint.y - widgetRect.top);
                    hitConsumed = touchedWidget.onHitPoint(hitPoint);
                }
                if ((!hitConsumed) && (longPressEnabled))
                {
                    longPressEvent = MotionEvent.obtain(event);
                    longPressCancelled = false;
                    handler.postDelayed(longPressRunnable, 750L);
                }
            }
            // Moving beyond touchSlop on either axis cancels the long press and calls
            // pauseWidgets.
            if (action == MotionEvent.ACTION_MOVE) {
                if ((longPressEvent != null) && ((Math.abs(event.getX() - longPressEvent.getX()) > touchSlop) || (Math.abs(event.getY() - longPressEvent.getY()) > touchSlop)))
                {
                    cancelPendingLongPress();
                    pauseWidgets();
                }
            }
            // A second finger or a lift cancels the pending long press.
            if ((action == MotionEvent.ACTION_POINTER_DOWN) || (action == MotionEvent.ACTION_UP)) {
                cancelPendingLongPress();
            }
        }
        if (action == MotionEvent.ACTION_DOWN)
        {
            verticalSwipe = false;
            pagerHandledTouch = false;
            forwardTouchesToLayout = false;

            // The scroller starts each gesture from page 0's X, which is the current total page
            // offset.
            DashboardLayout page = (DashboardLayout)pages.get(0);
            pageScroller.setOrigin(page.getX(), 0.0F);
        }
        if (forwardTouchesToLayout) {
            try
            {
                widgetLayoutConfigView.dispatchTouchEvent(event);
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        boolean wasPagerHandling = pagerHandledTouch;
        boolean wasVerticalSwipe = verticalSwipe;
        // The vertical latch is checked only while the pager has not yet claimed the gesture, so a
        // horizontal scroll in progress is never turned into a vertical swipe.
        if ((!pagerHandledTouch) && (Math.abs(downEvent.getY() - event.getY()) > 2.0F * PagingScroller.MARGIN_SIZE)) {
            verticalSwipe = true;
        }
        if ((!verticalSwipe) && (!isSwipeBlocked()))
        {
            pagerHandledTouch = pageScroller.onTouchEvent(event);
        }
        if (pagerHandledTouch) {
            // `wasPagerHandling` holds the pager state before this event, so cancelTouch runs once: on the
            // first event the pager claims. Its job is to cancel whatever the page or drag layout
            // started.
            if (!wasPagerHandling)
            {
                cancelTouch();
            }
        } else {
            // A tap counts only on ACTION_UP within 10 px of the down point on both axes. Any
            // event over a title bar or corner is consumed without reaching the page.
            WidgetLayout titleBarWidget = findWidgetAtTouch(event);
            if (titleBarWidget != null)
            {
                if ((Math.abs(downEvent.getX() - event.getX()) < 10.0F) && (Math.abs(downEvent.getY() - event.getY()) < 10.0F) && (action == 1))
                {
                    onWidgetEvent(titleBarWidget);
                }
                return true;
            }
            WidgetLayout cornerWidget = findWidgetHitByTouch(event);
            if (cornerWidget != null)
            {
                if ((Math.abs(downEvent.getX() - event.getX()) < 10.0F) && (Math.abs(downEvent.getY() - event.getY()) < 10.0F) && (action == 1))
                {
                    cornerWidget.onSelect();
                }
                return true;
            }
            // Events the pager did not take go to the current page in NORMAL mode or to the drag
            // layout in EDITING mode, and exceptions from either are only logged.
            if ((currentPage != null) && (state == RootMode.NORMAL)) {
                try
                {
                    currentPage.dispatchTouchEvent(event);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if(state == RootMode.EDITING) {
                try
                {
                    widgetLayoutConfigView.dispatchTouchEvent(event);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // a vertical swipe in edit mode closes the edit shelf (up) or opens the widgets tab (down)
        if ((state == RootMode.EDITING) && (verticalSwipe) && (!wasVerticalSwipe))
        {
            // Runs only on the event that first sets verticalSwipe, and deltaY is measured then. A
            // swipe that crosses the 2 × MARGIN_SIZE latch before moving 30 dp therefore triggers
            // neither branch.
            cancelTouch();
            float minSwipeDistance = GuopiActivity.scaleDp(30);
            float deltaY = event.getY() - downEvent.getY();
            if (deltaY < -minSwipeDistance)
            {
                editShelfListener.onEditCommitted();
            } else if (deltaY > minSwipeDistance) {
                setEditShelfTab(EditPanel.WIDGETS);
            }
        }
        return true;
    }

    public void suspendWidgets()
    {
        if (widgets != null)
        {
            Iterator iterator = widgets.iterator();
            while (iterator.hasNext())
            {
                WidgetLayout widgetLayout = (WidgetLayout)iterator.next();
                widgetLayout.clearMenuOpen();
            }
        }
    }

    public void resumeWidgets()
    {
        if (widgets != null)
        {
            Iterator iterator = widgets.iterator();
            while (iterator.hasNext())
            {
                WidgetLayout widgetLayout = (WidgetLayout)iterator.next();
                widgetLayout.setMenuOpen();
            }
        }
    }

    /**
     * Views are removed first and pages are detached afterwards. Pending runnables are removed
     * from the handler, and every animator is cancelled and stripped of its listeners. pages,
     * pageOverlays, handler, pageScroller and the animators are left null, so the other methods
     * that use them are not meant to run afterwards.
     */
    protected void release()
    {
        removeAllViews();
        widgetLayoutConfigView.clearReferences();
        widgetLayoutConfigView = null;
        Iterator pagesIterator = pages.iterator();
        while (pagesIterator.hasNext())
        {
            DashboardLayout page = (DashboardLayout)pagesIterator.next();
            page.onDetach();
        }
        pages.clear();
        pages = null;
        Iterator overlaysIterator = pageOverlays.iterator();
        while (overlaysIterator.hasNext())
        {
            ChildContainerView container = (ChildContainerView)overlaysIterator.next();
            container.clearChild();
        }
        pageOverlays.clear();
        pageOverlays = null;
        wallpaperHost = null;
        currentPage = null;
        handler.removeCallbacks(pageSettleRunnable);
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(circleHideRunnable);
        handler.removeCallbacks(editModeRunnable);
        handler.removeCallbacks(fadeOutRunnable);
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(normalModeRunnable);
        handler = null;
        pageScroller.reset();
        pageScroller = null;
        wallpaperAnimator.cancel();
        wallpaperAnimator.removeAllListeners();
        wallpaperAnimator.removeAllUpdateListeners();
        wallpaperAnimator = null;
        overlayAnimator.cancel();
        overlayAnimator.removeAllListeners();
        overlayAnimator.removeAllUpdateListeners();
        overlayAnimator = null;
        pageAnimator.cancel();
        pageAnimator.removeAllListeners();
        pageAnimator.removeAllUpdateListeners();
        pageAnimator = null;
        holdPromptAnimator.cancel();
        holdPromptAnimator.removeAllListeners();
        holdPromptAnimator.removeAllUpdateListeners();
        holdPromptAnimator = null;
        circleFadeAnimator.cancel();
        circleFadeAnimator.removeAllListeners();
        circleFadeAnimator.removeAllUpdateListeners();
        circleFadeAnimator = null;
        circleAnimator.cancel();
        circleAnimator.removeAllListeners();
        circleAnimator.removeAllUpdateListeners();
        circleAnimator = null;
    }

    protected void refreshPages()
    {
        if (pages != null)
        {
            for (int i = 0; i < pages.size(); i++)
            {
                ((DashboardLayout)pages.get(i)).refresh();
            }
        }
    }

    /**
     * Only a real change is pushed to the pages; widgets added later read the stored value in
     * addWidgetToPage.
     */
    public void setConnectionAvailable(boolean really)
    {
        if (really != connectionAvailable)
        {
            connectionAvailable = really;
            propagateConnection(connectionAvailable);
        }
    }

    /**
     * A null matrix is ignored. Each widget gets the new matrix plus whether it sits on the
     * current page, so currentPage must be set.
     */
    public void setContrastRatios(ContrastStats[][] matrix)
    {
        if (matrix != null)
        {
            contrastRatios = matrix;
            Iterator iterator = widgets.iterator();
            while (iterator.hasNext())
            {
                WidgetLayout widgetLayout = (WidgetLayout)iterator.next();
                widgetLayout.setContrastMatrix(contrastRatios, currentPage.containsWidget(widgetLayout));
            }
        }
    }

    public void setDefaultWidgetInfo(WidgetCatalogue2 info)
    {
        if (widgetLayoutConfigView != null)
        {
            widgetLayoutConfigView.setNewWidgetInfo(info);
        }
    }

    /**
     * An instance method that writes the static listener, so the most recent call from any
     * instance wins.
     */
    public void setEditShelfListener(EditListener listener) {
        editShelfListener = listener;
    }

    public void setListener(PageEventListener pageEventListener) {
        listener = pageEventListener;
    }

    /**
     * Saves only when the name actually changes, and expects a bound dashboard.
     */
    public void setTitle(String title) {
        if (!dashboard.name.equals(title)) {
            dashboard.name = title;
            dashboard.save();
        }
    }

    /**
     * When the model has no wallpaper, an empty one or a different one, a filename unknown to
     * ProviderRegistry is replaced by the registry default's source, if a default exists. The host
     * switches only if its current bitmap string differs.
     */
    public void setWallpaper(String filename) {
        if(dashboard != null) {
            if(dashboard.getWidget() == null || dashboard.getWidget().name.contentEquals("") || !dashboard.getWidget().name.contentEquals(filename)) {
                if(!ProviderRegistry.peekInstance().containsSource(filename) && ProviderRegistry.peekInstance().getDefault() != null) {
                    filename = ProviderRegistry.peekInstance().getDefault().source;
                }
                if(dashboard.getWidget() == null) {
                    dashboard.setWidget(new NamedItem(filename));
                } else {
                    dashboard.getWidget().name =filename;
                    dashboard.getWidget().notifyListener();
                }
            }
            if(!wallpaperHost.getCurrentBitmapString().equals(filename)) {
                wallpaperHost.setWallpaper(filename);
            }
        }
    }

    public void invalidatePages() {
        refreshPages();
    }

    /**
     * Animates integer sizes from circleStartSize to circleEndSize over 150 ms, and the values are
     * delivered to circleUpdateListener.
     */
    protected void showCircle() {
        GuopiActivity.logMessage("OVERLAY", "showCircle");
        circleAnimator.cancel();
        circleAnimator.setIntValues(circleStartSize, circleEndSize);
        circleAnimator.setDuration(150L);
        circleAnimator.start();
    }

    protected void fadeInDarkenedOverlay() {
        GuopiActivity.logMessage("OVERLAY", "fadeInDarkenedOverlay");
        if (overlay.getAlpha() != 0.5F) {
            overlayAnimator.cancel();
            overlayAnimator.setFloatValues(overlay.getAlpha(), 0.5F);
            overlayAnimator.setDuration(550L);
            overlayAnimator.start();
        }
    }

    /**
     * Only for a missing or empty current page: it fades in the prompt and darkens the overlay to
     * 50% over 750 ms, slower than fadeInDarkenedOverlay's 550 ms.
     */
    protected void showHoldToAddWidgetUI() {
        GuopiActivity.logMessage("OVERLAY", "showHoldToAddWidgetUI");
        if (currentPage == null || currentPage.getWidgets() == null || currentPage.getWidgets().size() <= 0)
        {
            fadeInHoldPrompt();
            if (overlay.getAlpha() != 0.5F) {
                overlayAnimator.cancel();
                overlayAnimator.setFloatValues(overlay.getAlpha(), 0.5F);
                overlayAnimator.setDuration(750L);
                overlayAnimator.start();
            }
        }
    }

    public void refreshDelayed()
    {
        scheduleCircleReveal(0);
    }

    public void onPageVisible() {
        currentPage.setCurrentPage(true);
    }

    /**
     * Returns the current page's stopDropAcceptance value, or 0 with no current page, and starts
     * hiding the add-widget prompt.
     */
    public long getCurrentPageSnapshot() {
        long snapshotTime = (currentPage != null) ? currentPage.stopDropAcceptance() : 0L;
        dismissAddWidgetUI();
        return snapshotTime;
    }
}
