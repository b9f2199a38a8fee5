/*
 * Hosts one dashboard widget as a FrameLayout that stacks a content layer, a title bar and a
 * progress spinner, and ties them to a WidgetInstance, its grid placement and a
 * FolderEventListener. Placement flows from the instance's Cell into GridLayoutParams, which then
 * drive hit tests, overlap checks and the per-cell contrast averaging that sets the translucent
 * background alpha; syncGridLayout writes placement back to the Cell. Visual changes mostly run
 * through animators built once in setupViews and torn down in destroy, and their update listeners
 * are constructed with this layout. The usual order is setWidgetInstance, then loadIfReady and
 * initialize, with stopWidget, resumeWidget and destroy later, while many protected no-op hooks
 * are left for subclasses to override.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obsadex.android.base.WidgetCallback;
import com.obsadex.android.common.ColorUtils;
import com.obsadex.android.common.ContrastStats;
import com.obsadex.android.grid.GridLayoutParams;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.dashboard.DashboardLayout;
import com.obsadex.android.guopi.model.Cell;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetRefreshListener;
import com.obsadex.android.guopi.widgets.WidgetSettings;
import com.obsadex.guopi.R;

import java.util.ArrayList;

public class WidgetLayout extends FrameLayout implements WidgetCallback, WidgetRefreshListener {

    protected TitleBarView chrome;
    protected ProgressBar progressBar;
    /**
     * Static, so every widget layout shares one spinner size; onLayout uses it as the spinner's
     * exact width and height when there is no title bar, and at 0 the spinner is laid out with no
     * size.
     */
    public static int progressSize = 0;
    protected WidgetInstance widgetInstance;
    protected FolderEventListener listener;
    /**
     * Contrast values for the whole dashboard grid, indexed [row][column]; updateContrast averages
     * only the cells this widget covers.
     */
    protected ContrastStats[][] contrastRatios;
    /**
     * createLayout sets this to -1 for layouts produced by WidgetInstance.render; this class does
     * not read it.
     */
    protected int pendingIndex = 0;
    /**
     * When this is RESIZE, onLayout skips laying out the content layer unless the new bounds match
     * the page's cell bounds for gridParams.
     */
    protected DragState resizeMode = DragState.NONE;
    public Handler handler;
    private Object initializeWith;
    /**
     * previousColor and targetColor are recorded just before the overlay animation starts, while
     * color holds the RGB that applyBackgroundColor combines with backgroundAlpha.
     */
    protected int previousColor = Color.BLACK;
    protected int targetColor = Color.BLACK;
    protected int color = Color.BLACK;
    /**
     * backgroundAlpha is the alpha currently painted (0 to 255), and targetAlpha is the value
     * updateContrast last derived from the contrast matrix; the background animator moves the
     * first toward the second.
     */
    protected int backgroundAlpha = 0;
    protected int targetAlpha = 0;
    protected int chromeAlpha = 0;
    protected String title = "";
    protected FrameLayout contentLayer;
    protected TitleBarButton refreshButton;
    protected TitleBarButton configureButton;
    protected TitleBarButton layoutButton;
    protected TitleBarButton removeButton;
    protected ArrayList menuButtons;
    /**
     * True between setBusy(true) and setBusy(false); while set, resumeContrast only records
     * resumePending and endTransition replays it.
     */
    protected boolean transitioning = false;
    protected boolean contrastSuspended = false;
    protected boolean connectionAvailable = false;
    protected boolean resumePending = false;
    /**
     * Assigned by a field initializer, so the overridable getter runs inside the base constructor,
     * before any subclass field initializers or constructor body; an override there sees subclass
     * fields at their defaults.
     */
    protected boolean initialized = getDefaultHasInitializedValue();
    protected boolean collapsed = false;
    protected boolean okToLoad = true;
    /**
     * One-shot latch for loadIfReady, so initializeWidget is requested at most once per layout.
     */
    protected boolean loadRequested = false;
    protected boolean started = false;
    /**
     * Set by startContrastFade and cleared by animateContrast; while true, updateContrast leaves
     * targetAlpha and the background untouched.
     */
    protected boolean dirty = false;
    private boolean menuOpen = false;
    /**
     * Starts true; resumeContrast clears it and resumeWidget sets it again, and each of those acts
     * only when the flag is in the opposite state.
     */
    protected boolean running = true;
    private boolean busy = false;
    private ValueAnimator.AnimatorUpdateListener pivotListener = new ScaleAnimationListener(this);
    private Runnable hideProgressTask = new HideViewRunnable(this);
    private Runnable showProgressTask = new HideIfTransparentRunnable(this);
    private ValueAnimator.AnimatorUpdateListener collapseListener = new AlphaAnimationListener(this);
    private ValueAnimator.AnimatorUpdateListener overlayListener = new OffsetAnimationListener(this);
    private ValueAnimator.AnimatorUpdateListener alphaListener = new IntAnimationListener(this);
    private ValueAnimator.AnimatorUpdateListener chromeListener = new ColourAnimationListener(this);
    protected GridLayoutParams gridParams = null;
    /**
     * Despite the name, this stores the last orientation value, seeded from
     * GuopiActivity.orientation in setupViews and compared in setOrientation before
     * onGridSpacingChanged fires.
     */
    protected int gridSpacing = 0;
    protected ValueAnimator collapseAnimator;
    protected ValueAnimator backgroundAlphaAnimator;
    protected ValueAnimator overlayAnimator;
    protected ValueAnimator chromeAlphaAnimator;
    protected ValueAnimator scaleAnimator;
    public static float sScale;
    protected ObjectAnimator fadeAnimator;
    /**
     * Speed of contrast animations in alpha units per second: a change of 250 alpha units takes
     * 250 * 1000 / 125 = 2000 ms in updateContrast.
     */
    public static int contrastDuration = 125;

    public WidgetLayout(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Returns null when the instance has no identifier or render yields nothing, so callers must
     * check the result; the newInstance flag is passed through to render unchanged.
     */
    public static WidgetLayout createLayout(WidgetInstance w, Context c, boolean newInstance) {
        WidgetLayout l = null;
        if (w.hasIdentifier()) {
            l = w.render(c, newInstance);
            if (l != null) {
                l.pendingIndex = -1;
            }
        }
        return l;
    }

    /**
     * v is a fade amount where 0 leaves the content fully opaque and 1 dims it to alpha 0.3 (1 -
     * 0.7 * 1); the title bar receives the same v to apply its own fade.
     */
    void applyFade(float v) {
        if (this.contentLayer != null) {
            this.contentLayer.setAlpha(1.0f - (0.7f * v));
        }
        if (this.chrome != null) {
            this.chrome.applyFade(v);
        }
    }

    protected void onGridSpacingChanged(int gridSpacingPx) {
    }

    /**
     * Returns 1 when the widget stops short of the last grid column, else 0; with 4 columns, a
     * widget at column 1 of width 2 ends before column 3 < 4, so it returns 1.
     */
    private int getRightSideTrimAmount() {
        if (this.gridParams.column + this.gridParams.width < Dashboard.getNumColumnsRows().x) {
            return 1;
        }
        return 0;
    }

    private void beginTransition() {
        this.transitioning = true;
    }

    /**
     * Children are added as content, then title bar, then spinner, so FrameLayout draws the
     * spinner on top; the spinner starts INVISIBLE (4). Only the collapse and fade animators get a
     * fixed 300 ms here, and the others receive durations each time they start.
     */
    private void setupViews() {
        this.handler = new Handler();
        this.gridSpacing = GuopiActivity.orientation;
        this.contentLayer = new FrameLayout(getContext());
        addView(this.contentLayer);
        this.chrome = new TitleBarView(getContext());
        addView(this.chrome);
        this.progressBar = new ProgressBar(getContext());
        this.progressBar.setIndeterminate(true);
        this.progressBar.setVisibility(4);
        addView(this.progressBar);
        this.collapseAnimator = new ValueAnimator();
        this.collapseAnimator.setInterpolator(new DecelerateInterpolator());
        this.collapseAnimator.setDuration(300);
        this.collapseAnimator.addUpdateListener(this.collapseListener);
        this.backgroundAlphaAnimator = new ValueAnimator();
        this.backgroundAlphaAnimator.addUpdateListener(this.alphaListener);
        this.backgroundAlphaAnimator.setInterpolator(new DecelerateInterpolator());
        this.overlayAnimator = new ValueAnimator();
        this.overlayAnimator.setInterpolator(new DecelerateInterpolator());
        this.overlayAnimator.setFloatValues(0.0f, 1.0f);
        this.overlayAnimator.addUpdateListener(this.overlayListener);
        this.chromeAlphaAnimator = new ValueAnimator();
        this.chromeAlphaAnimator.addUpdateListener(this.chromeListener);
        this.chromeAlphaAnimator.setInterpolator(new DecelerateInterpolator());
        this.scaleAnimator = new ValueAnimator();
        this.scaleAnimator.addUpdateListener(this.pivotListener);
        this.fadeAnimator = new ObjectAnimator();
        this.fadeAnimator.setTarget(this.progressBar);
        this.fadeAnimator.setInterpolator(new DecelerateInterpolator());
        this.fadeAnimator.setPropertyName("alpha");
        this.fadeAnimator.setDuration(300);
    }

    private boolean isTransitioning() {
        return this.transitioning;
    }

    /**
     * Replays a resumeContrast call that arrived while busy, so the pause it asked for is applied
     * once the transition ends.
     */
    private void endTransition() {
        this.transitioning = false;
        if (this.resumePending) {
            this.resumePending = false;
            resumeContrast();
        }
    }

    /**
     * Keeps the RGB of color and replaces only its alpha, so a background color of any alpha is
     * reduced to backgroundAlpha.
     */
    void applyBackgroundColor() {
        setBackgroundColor(Color.argb(this.backgroundAlpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color)));
    }

    /**
     * The title bar background is always black, with only its alpha (chromeAlpha, 0 to 255)
     * varying.
     */
    void applyChromeAlpha() {
        this.chrome.setBackgroundColor(Color.argb(this.chromeAlpha, 0, 0, 0));
    }

    /**
     * Copies column, row, width, height, page and orientation from the current grid params into
     * the instance's Cell; nothing happens when either the params or the instance is missing.
     */
    private void applyGridToCell() {
        GridLayoutParams g = getGridLayoutParams();
        if (g != null && this.widgetInstance != null) {
            Cell c = this.widgetInstance.getLayout();
            if (c != null) {
                boolean hasChanged = false;
                if (c.column != g.column) {
                    c.column = g.column;
                    hasChanged = true;
                }
                if (c.row != g.row) {
                    c.row = g.row;
                    hasChanged = true;
                }
                if (c.width != g.width) {
                    c.width = g.width;
                    hasChanged = true;
                }
                // Commit runs only if at least one field changed.
                if (c.height != g.height) {
                    c.height = g.height;
                    hasChanged = true;
                }
                if (c.page != g.page) {
                    c.page = g.page;
                    hasChanged = true;
                }
                if (c.orientation != g.orientation) {
                    c.orientation = g.orientation;
                    hasChanged = true;
                }
                if (hasChanged) {
                    c.commit();
                }
            }
        }
    }

    public boolean isInteractive() {
        return checkInteractive();
    }

    protected boolean checkInteractive() {
        return false;
    }

    @Override
    public void onSelect() {
        onActivate();
    }

    protected void onActivate() {
    }

    public void maximize() {
        onDeactivate();
    }

    protected void onDeactivate() {
    }

    public void minimize() {
        onRemoveChrome();
    }

    protected void onRemoveChrome() {
    }

    public boolean isMenuOpen() {
        return this.menuOpen;
    }

    public void release() {
        destroy(false);
    }

    /**
     * notifyCreated, notifyRemoved and notifyActivated map to the listener's
     * onWidgetLayoutChanged, onWidgetSelected and onWidgetLoaded respectively, and each does
     * nothing when no listener is set.
     */
    protected void notifyCreated() {
        if (this.listener != null) {
            this.listener.onWidgetLayoutChanged(this);
        }
    }

    protected void notifyRemoved() {
        if (this.listener != null) {
            this.listener.onWidgetSelected(this);
        }
    }

    protected void notifyActivated() {
        if (this.listener != null) {
            this.listener.onWidgetLoaded(this);
        }
    }

    public void onRelayoutHook() {
        onRelayout();
    }

    protected void onRelayout() {
    }

    public void onRefreshChromeHook() {
        onRefreshChrome();
    }

    protected void onRefreshChrome() {
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    protected boolean getDefaultHasInitializedValue() {
        return true;
    }

    /**
     * Returns false when there is no instance or settings, so hit tests and spinner placement then
     * treat the widget as having no title bar.
     */
    public boolean hasTitleBar() {
        return getWidgetManifest() != null && getWidgetManifest().titleBarVisible;
    }

    /**
     * Runs the activation notice and onLoad only on the false-to-true change; because initialized
     * defaults to true, this does nothing unless a subclass makes the default false or stopWidget
     * ran first.
     */
    public void initialize() {
        if (!isInitialized()) {
            this.initialized = true;
            notifyActivated();
            onLoad();
        }
    }

    protected void onLoad() {
    }

    protected void onInitializeWidget() {
        notifyCreated();
    }

    protected void onStop() {
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Requires menuButtons and chrome to exist, since the button takes its padding, icon size and
     * text size from the title bar and is appended to the menu list.
     */
    protected TitleBarButton createButton(String title, Object icon, int id) {
        TitleBarButton b = new TitleBarButton(getContext(), title, icon);
        b.setId(id);
        b.setHorizontalPadding(this.chrome.getTitleBarHorizontalPadding());
        b.setIconSize(this.chrome.getTitleBarIconSize());
        b.setTextSize(this.chrome.getTitleBarTextSize());
        this.menuButtons.add(b);
        return b;
    }

    /**
     * The content fills the widget below the title bar height; only when settings exist and hide
     * the title bar does it start at the top, so with no settings the title bar space is still
     * reserved.
     */
    public void layoutContent(int left, int top, int right, int bottom) {
        Rect r = new Rect(0, TitleBarView.titleBarBottom, right - left, bottom - top);
        if (!(getWidgetManifest() == null || getWidgetManifest().titleBarVisible)) {
            r.top = 0;
        }
        // 1073741824 is MeasureSpec.EXACTLY, forcing the content layer to the exact width and
        // height of the rectangle.
        this.contentLayer.measure(MeasureSpec.makeMeasureSpec(r.width(), 1073741824), MeasureSpec.makeMeasureSpec(r.height(), 1073741824));
        // A failure while laying out the content is printed and swallowed, so updateContrast below
        // still runs.
        try {
            this.contentLayer.layout(r.left, r.top, r.right, r.bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateContrast(true);
    }

    /**
     * Animates the fade value from 1 back to 0, returning the content to full opacity; without
     * animation or an animator, the fade is applied at 0 at once.
     */
    protected void animateCollapse(boolean animate) {
        if (this.collapseAnimator != null) {
            this.collapseAnimator.cancel();
        }
        if (!animate || this.collapseAnimator == null) {
            applyFade(0.0f);
            return;
        }
        this.collapseAnimator.setFloatValues(1.0f, 0.0f);
        this.collapseAnimator.start();
    }

    /**
     * The reverse of animateCollapse: the fade goes from 0 to 1, dimming content toward alpha 0.3,
     * or jumps there when animate is false.
     */
    protected void animateExpand(boolean animate) {
        this.collapseAnimator.cancel();
        if (!animate) {
            applyFade(1.0f);
            return;
        }
        this.collapseAnimator.setFloatValues(0.0f, 1.0f);
        this.collapseAnimator.start();
    }

    /**
     * Any positive time is raised to at least 250 ms (100 becomes 250), while 0 or less means
     * apply at once. Clearing dirty first lets updateContrast recompute targetAlpha without
     * animation before the color target switches back to black.
     */
    protected void animateContrast(long time) {
        if (time > 0) {
            time = Math.max(time, 250);
        }
        this.dirty = false;
        updateContrast(false);
        if (getWidgetManifest() != null) {
            this.previousColor = this.color;
            this.targetColor = Color.BLACK;
            this.overlayAnimator.cancel();
            this.backgroundAlphaAnimator.cancel();
            if (time <= 0) {
                this.backgroundAlpha = this.targetAlpha;
                this.color = this.targetColor;
                applyBackgroundColor();
                return;
            }
            this.overlayAnimator.setDuration(time);
            this.overlayAnimator.start();
            this.backgroundAlphaAnimator.setDuration(time);
            this.backgroundAlphaAnimator.setIntValues(this.backgroundAlpha, this.targetAlpha);
            this.backgroundAlphaAnimator.start();
        }
    }

    /**
     * Stores the given object itself and rotates it to the activity's current orientation; with
     * updateCell true it also calls onInitializeWidget, which reports to the listener through
     * notifyCreated.
     */
    public void setGridParams(GridLayoutParams gridParams, boolean updateCell) {
        this.gridParams = gridParams;
        this.gridParams.rotate(GuopiActivity.orientation);
        if (updateCell) {
            onInitializeWidget();
        }
    }

    /**
     * Requires gridParams to be set; onGridSpacingChanged fires only when the orientation value
     * actually differs from the last one stored.
     */
    public void setOrientation(int orientation) {
        this.gridParams.rotate(orientation);
        if (this.gridSpacing != orientation) {
            this.gridSpacing = orientation;
            onGridSpacingChanged(this.gridSpacing);
        }
    }

    /**
     * Both ranges are inclusive: a widget at column 2 with width 3 covers x values 2, 3 and 4, so
     * (5, y) is outside; with no grid params nothing is inside.
     */
    public boolean isPointInGrid(Point p) {
        if (this.gridParams != null && p.x >= this.gridParams.column && p.x <= (this.gridParams.column + this.gridParams.width) - 1 && p.y >= this.gridParams.row && p.y <= (this.gridParams.row + this.gridParams.height) - 1) {
            return true;
        }
        return false;
    }

    protected void notifyDrag(IconItem item, Point position, Rect dragBounds) {
        if (this.listener != null) {
            this.listener.onIconSelected(this, item, position, dragBounds);
        }
    }

    /**
     * Only applies with a title bar or while collapsed; the target point sits twice the horizontal
     * padding in from the right edge and halfway down the title bar, and a touch within 30 pixels
     * of it counts.
     */
    public boolean isCornerTouched(MotionEvent e) {
        if (hasTitleBar() || isCollapsed()) {
            PointF pt = new PointF();
            Rect r = getLayoutRect();
            if (!(r == null || this.chrome == null)) {
                pt.x = (float) (r.right - (this.chrome.getTitleBarHorizontalPadding() * 2));
                pt.y = (((float) TitleBarView.titleBarBottom) * 0.5f) + ((float) r.top);
                if (((float) Math.sqrt(Math.pow((double) (pt.x - e.getX()), 2.0d) + Math.pow((double) (pt.y - e.getY()), 2.0d))) < 30.0f) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setBackgroundAlpha(int alpha) {
        this.backgroundAlpha = alpha;
        setBackgroundColor(Color.argb(this.backgroundAlpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color)));
    }

    public void fadeContrast() {
        startContrastFade();
    }

    public void animateBackground(long time) {
        animateContrast(time);
    }

    public boolean onHitPoint(Point pt) {
        return false;
    }

    public boolean handleWidgetIntent(String packageName, String widgetIntentResponse) {
        onApplyWidgetIntentResponse(packageName, widgetIntentResponse);
        return true;
    }

    /**
     * Tests against the title bar's left part only: its height is titleBarBottom, and its width is
     * two paddings plus the icon size plus the title text width, measured from the layout rect's
     * left edge.
     */
    public boolean isTitleBarTouched(MotionEvent e) {
        if (hasTitleBar() || isCollapsed()) {
            Rect r = getLayoutRect();
            if (!(r == null || r == null)) {
                r.bottom = r.top + TitleBarView.titleBarBottom;
                if (this.chrome != null) {
                    r.right = r.left + ((this.chrome.getTitleBarHorizontalPadding() * 2) + this.chrome.getTitleBarIconSize()) + ((int) this.chrome.getTitleBarTextWidth());
                }
                if (r.contains((int) e.getX(), (int) e.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests every cell of g against this widget, so a width or height of 0 in g gives false; a 2x3
     * area costs six isPointInGrid checks.
     */
    public boolean overlapsGrid(GridLayoutParams g) {
        for (int i = 0; i < g.width; i++) {
            for (int a = 0; a < g.height; a++) {
                if (isPointInGrid(new Point(g.column + i, g.row + a))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean overlapsWidget(WidgetLayout w) {
        return overlapsGrid(w.getGridLayoutParams());
    }

    /**
     * Removes all children, hides the view as GONE (8), drops the listener and grid params, and
     * cancels and detaches every animator and pending spinner task. It also unregisters from the
     * widget info's refresh listeners, and most fields end up null. The animate flag is not read.
     */
    protected void destroy(boolean animate) {
        removeAllViews();
        setVisibility(8);
        this.gridParams = null;
        this.listener = null;
        if (this.chrome != null) {
            this.chrome.release();
            this.chrome = null;
        }
        if (this.collapseAnimator != null) {
            this.collapseAnimator.cancel();
            this.collapseAnimator.removeAllListeners();
            this.collapseAnimator.removeAllUpdateListeners();
            this.collapseAnimator = null;
        }
        if (this.backgroundAlphaAnimator != null) {
            this.backgroundAlphaAnimator.cancel();
            this.backgroundAlphaAnimator.removeAllListeners();
            this.backgroundAlphaAnimator.removeAllUpdateListeners();
            this.backgroundAlphaAnimator = null;
        }
        if (this.overlayAnimator != null) {
            this.overlayAnimator.cancel();
            this.overlayAnimator.removeAllListeners();
            this.overlayAnimator.removeAllUpdateListeners();
            this.overlayAnimator = null;
        }
        if (this.chromeAlphaAnimator != null) {
            this.chromeAlphaAnimator.cancel();
            this.chromeAlphaAnimator.removeAllListeners();
            this.chromeAlphaAnimator.removeAllUpdateListeners();
            this.chromeAlphaAnimator = null;
        }
        if (this.scaleAnimator != null) {
            this.scaleAnimator.cancel();
            this.scaleAnimator.removeAllListeners();
            this.scaleAnimator.removeAllUpdateListeners();
            this.scaleAnimator = null;
        }
        if (this.fadeAnimator != null) {
            this.fadeAnimator.cancel();
            this.fadeAnimator.removeAllListeners();
            this.fadeAnimator.removeAllUpdateListeners();
            this.fadeAnimator = null;
        }
        if (this.widgetInstance != null) {
            if (this.widgetInstance.getWidgetInfo() != null) {
                this.widgetInstance.getWidgetInfo().removeRefreshListener(this);
            }
            this.widgetInstance = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideProgressTask);
            this.handler.removeCallbacks(this.showProgressTask);
            this.handler = null;
        }
        if (this.progressBar != null) {
            this.progressBar.clearAnimation();
            this.progressBar = null;
        }
        this.initializeWith = null;
    }

    /**
     * Deferred while a busy transition runs; otherwise it acts only if running was true, clearing
     * it and calling stopIntroFade.
     */
    public void resumeContrast() {
        if (isTransitioning()) {
            this.resumePending = true;
        } else if (this.running) {
            this.running = false;
            stopIntroFade();
        }
    }

    protected void stopIntroFade() {
        this.started = false;
    }

    public void showTitleBar() {
        openWidgetAction();
    }

    protected void openWidgetAction() {
        if (getWidgetInstance() != null) {
            getWidgetInstance().deleteLocalData(getContext(), "");
        }
    }

    /**
     * Id 1 refreshes, 2 calls onRefreshChromeHook, 4 reports removal through notifyRemoved and 5
     * calls onRelayoutHook; any other id and a null button are ignored.
     */
    public void onButtonClick(TitleBarButton button) {
        if (button != null) {
            // Ids are the ones given to the menu buttons in getWidgetMenuButtons
            switch (button.getId()) {
                case 1:
                    onMenuRefresh();
                    return;
                case 2:
                    onRefreshChromeHook();
                    return;
                case 4:
                    onMenuRemove();
                    return;
                case 5:
                    onRelayoutHook();
                    return;
                default:
                    return;
            }
        }
    }

    public void onMenuRefresh() {
        onRefresh2();
    }

    protected void onRefresh2() {
    }

    public void onMenuRemove() {
        notifyRemoved();
    }

    public void destroyWidget(boolean animate) {
        destroy(animate);
    }

    protected void initializeWidget() {
        initialize();
    }

    public void setInitializeWith(Object data) {
        this.initializeWith = data;
        onApplyInitialize(this.initializeWith);
    }

    protected void onApplyInitialize(Object data) {
    }

    /**
     * Places the pivot at the centre of the widget's bounds as reported by its dashboard page;
     * nothing changes when no page can be found.
     */
    public void updatePivot() {
        if (getDashboardPage() != null) {
            setPivotX(((float) getDashboardPage().getWidgetBounds(this).width()) * 0.5f);
            setPivotY(((float) getDashboardPage().getWidgetBounds(this).height()) * 0.5f);
        }
    }

    protected GuopiActivity getActivity() {
        return (GuopiActivity) getContext();
    }

    /**
     * Walks up from this view itself through its parents and returns the first RootView, or null
     * at the top of the hierarchy.
     */
    public RootView getAppWrapper() {
        ViewParent p = this;
        while (p != null) {
            if (p instanceof RootView) {
                return (RootView) p;
            }
            p = p.getParent();
        }
        return null;
    }

    public void onMenuLayout() {
        onConfigure();
    }

    protected void onConfigure() {
    }

    public TitleBarView getChrome() {
        return this.chrome;
    }

    public void setVisibleFlag(boolean visible) {
        setBusy(visible, 0);
    }

    /**
     * Acts only when the busy state changes. Going busy starts a transition, shows the spinner,
     * cancels the pending showProgressTask and fades the spinner alpha to 1. Going idle ends the
     * transition, fades to 0 and posts showProgressTask 400 ms later (300 ms fade + 100). A
     * positive duration also schedules hideProgressTask.
     */
    public void setBusy(boolean busy2, int duration) {
        if (this.busy != busy2) {
            this.busy = busy2;
            if (busy2) {
                beginTransition();
            } else {
                endTransition();
            }
            if (this.handler != null) {
                this.handler.removeCallbacks(this.hideProgressTask);
                if (duration > 0) {
                    this.handler.postDelayed(this.hideProgressTask, (long) duration);
                }
                if (busy2) {
                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(0);
                    }
                    this.handler.removeCallbacks(this.showProgressTask);
                    if (hasTitleBar() && this.chrome != null) {
                        this.chrome.animateIn(this.fadeAnimator.getDuration());
                    }
                }
                try {
                    if (this.fadeAnimator != null) {
                        if (this.fadeAnimator.isRunning()) {
                            this.fadeAnimator.cancel();
                        }
                        this.fadeAnimator.setFloatValues(busy2 ? 1.0f : 0.0f);
                        this.fadeAnimator.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!busy2) {
                    this.handler.postDelayed(this.showProgressTask, this.fadeAnimator.getDuration() + 100);
                    if (hasTitleBar() && this.chrome != null) {
                        this.chrome.animateOut(this.fadeAnimator.getDuration());
                    }
                }
            }
        }
    }

    /**
     * Scales from 4 down to 1 with a strong deceleration and returns the fixed 750 ms length so
     * callers can schedule follow-up work.
     */
    public long animatePivotShrink() {
        this.scaleAnimator.cancel();
        this.scaleAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        this.scaleAnimator.setFloatValues(4.0f, 1.0f);
        this.scaleAnimator.setDuration(750);
        this.scaleAnimator.start();
        return 750;
    }

    /**
     * Scales from 1 up to 4 with an accelerating curve; the returned value is drawn at random
     * between 500 and 649 ms.
     */
    public long animatePivotGrow() {
        long duration = ((long) (Math.random() * 150.0d)) + 500;
        this.scaleAnimator.cancel();
        this.scaleAnimator.setInterpolator(new AccelerateInterpolator(3.0f));
        this.scaleAnimator.setFloatValues(1.0f, 4.0f);
        this.scaleAnimator.setDuration(((long) (Math.random() * 150.0d)) + 500);
        this.scaleAnimator.start();
        return duration;
    }

    /**
     * The inverse of initialize: only a true-to-false change of initialized calls onStop.
     */
    public void stopWidget() {
        if (isInitialized()) {
            this.initialized = false;
            onStop();
        }
    }

    public void syncGridLayout() {
        applyGridToCell();
    }

    /**
     * Acts only when collapsed is true: clears it, tells the title bar onHidden and runs
     * animateCollapse, which restores the content to full opacity.
     */
    public void collapse(boolean animate) {
        if (this.collapsed) {
            this.collapsed = false;
            if (this.chrome != null) {
                this.chrome.onHidden();
            }
            animateCollapse(animate);
        }
    }

    /**
     * Acts only when collapsed is false: sets it, tells the title bar onShown and runs
     * animateExpand, which dims the content.
     */
    public void expand(boolean animate) {
        if (!this.collapsed) {
            this.collapsed = true;
            if (this.chrome != null) {
                this.chrome.onShown();
            }
            animateExpand(animate);
        }
    }

    /**
     * Needs chrome and progressBar to exist; with contrast disabled in the settings the background
     * alpha is reset to 0, and a title bar enlarges the spinner by 25%.
     */
    protected void applyWidgetSetup() {
        if (getWidgetManifest() != null) {
            this.chrome.setWidget(this);
            if (!getWidgetManifest().contrastEnabled) {
                this.backgroundAlpha = 0;
            }
            if (hasTitleBar()) {
                this.progressBar.setScaleX(1.25f);
                this.progressBar.setScaleY(1.25f);
            }
        }
    }

    /**
     * The instance is stored before the grid params and setup, because getWidgetManifest reads it.
     * setGridLayoutParams then reports to the listener, and loading starts at once only if
     * isOkToLoad allows it; otherwise setIsOkToLoad(true) starts it later.
     */
    public void setWidgetInstance(WidgetInstance instance) {
        if (!(instance.url == null || instance.url.length() <= 0)) {
            this.title = instance.url;
        }
        this.widgetInstance = instance;
        this.widgetInstance.getWidgetInfo().addRefreshListener(this);
        setGridLayoutParams(new GridLayoutParams(instance.getLayout()));
        applyWidgetSetup();
        if (isOkToLoad()) {
            loadIfReady();
        }
    }

    /**
     * Raises the title bar's black background alpha to 200 of 255, either at once when duration is
     * 0 or animated from the current chromeAlpha.
     */
    public void animateChromeShow(long duration) {
        if (duration == 0) {
            this.chromeAlphaAnimator.cancel();
            this.chromeAlpha = 200;
            applyChromeAlpha();
        } else {
            this.chromeAlphaAnimator.cancel();
            this.chromeAlphaAnimator.setDuration(duration);
            this.chromeAlphaAnimator.setIntValues(this.chromeAlpha, 200);
            this.chromeAlphaAnimator.start();
        }
    }

    /**
     * The counterpart of animateChromeShow that lowers chromeAlpha to 0; with a nonzero duration
     * and no animator nothing happens.
     */
    public void animateChromeHide(long duration) {
        if (duration == 0) {
            if (this.chromeAlphaAnimator != null) {
                this.chromeAlphaAnimator.cancel();
            }
            this.chromeAlpha = 0;
            applyChromeAlpha();
        } else if (this.chromeAlphaAnimator != null) {
            this.chromeAlphaAnimator.cancel();
            this.chromeAlphaAnimator.setDuration(duration);
            this.chromeAlphaAnimator.setIntValues(this.chromeAlpha, 0);
            this.chromeAlphaAnimator.start();
        }
    }

    public void showWidget() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when running is false, setting it and calling onStarted, which marks the widget
     * started.
     */
    public void resumeWidget(boolean immediate) {
        if (!this.running) {
            Log.d("GuopiDebug.WidgetLayout", "GuopiHTMLWidgetLayout.onInitialize: resume");
            this.running = true;
            onStarted(immediate);
        }
    }

    protected void onStarted(boolean immediate) {
        this.started = true;
    }

    protected void onConnectionChanged(boolean flag) {
    }

    public boolean getConnectionAvailable() {
        return this.connectionAvailable;
    }

    public boolean isOkToLoad() {
        return this.okToLoad;
    }

    /**
     * Requires a widget instance for the initialize call, but sets loadRequested first, so a call
     * made before setWidgetInstance uses up the one request.
     */
    protected void loadIfReady() {
        if (!this.loadRequested) {
            this.loadRequested = true;
            if (this.widgetInstance != null) {
                initializeWidget();
            }
        }
    }

    public Rect getInvalidateRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Position comes from the view's rounded x and y, and size from its layout params, so params
     * with match or wrap sizes would add negative widths and heights.
     */
    public Rect getLayoutRect() {
        Rect r = new Rect();
        r.left = Math.round(getX());
        r.top = Math.round(getY());
        r.right = r.left + getLayoutParams().width;
        r.bottom = r.top + getLayoutParams().height;
        return r;
    }

    public GridLayoutParams getGridLayoutParams() {
        return this.gridParams;
    }

    public String getTitle() {
        return this.title;
    }

    public Object getInitializeWith() {
        return this.initializeWith;
    }

    /**
     * Prefers the listener when it is a Dashboard; otherwise it walks up the parents and returns
     * null when none is a Dashboard.
     */
    public Dashboard getDashboardLayout() {
        if (this.listener == null || !(this.listener instanceof Dashboard)) {
            ViewParent p = this;
            while (p != null) {
                if (p instanceof Dashboard) {
                    return (Dashboard) p;
                }
                p = p.getParent();
            }
            return null;
        }
        return (Dashboard) this.listener;
    }

    /**
     * Returns the nearest DashboardLayout parent, or if a Dashboard is met first, that dashboard's
     * current page; null when neither is found.
     */
    public DashboardLayout getDashboardPage() {
        ViewParent p = this;
        while (p != null) {
            if (p instanceof DashboardLayout) {
                return (DashboardLayout) p;
            }
            if (p instanceof Dashboard) {
                return ((Dashboard) p).getCurrentPage();
            }
            p = p.getParent();
        }
        return null;
    }

    public void setListener(FolderEventListener listener2) {
        this.listener = listener2;
    }

    public void setTitle(String title2) {
        this.title = title2;
        this.chrome.setTitle(this.title);
    }

    public void setContrastRatios(ContrastStats[][] contrastRatios2) {
        setContrastMatrix(contrastRatios2, true);
    }

    public void setContrastMatrix(ContrastStats[][] stats, boolean animate) {
        this.contrastRatios = stats;
        updateContrast(animate);
    }

    public WidgetInstance getWidgetInstance() {
        return this.widgetInstance;
    }

    public WidgetCatalogue2 getWidgetInfo() {
        return this.widgetInstance != null ? this.widgetInstance.getWidgetInfo() : null;
    }

    public WidgetSettings getWidgetManifest() {
        return getWidgetInstance() != null ? getWidgetInstance().getWidgetSettings() : null;
    }

    /**
     * Builds the list once, using the widget settings, which must exist on the first call. Refresh
     * and configure are included only when the settings allow them; layout and remove are always
     * added.
     */
    public ArrayList getWidgetMenuButtons() {
        if (this.menuButtons == null) {
            this.menuButtons = new ArrayList();
            if (getWidgetManifest().allowRefresh) {
                this.refreshButton = createButton(ResourceUtils.getString(R.string.widget_refresh), Integer.valueOf(R.drawable.widget_menu_button_refresh), 1);
            }
            if (getWidgetManifest().configurable) {
                this.configureButton = createButton(ResourceUtils.getString(R.string.widget_configure), Integer.valueOf(R.drawable.widget_menu_button_configure), 2);
            }
            this.layoutButton = createButton(ResourceUtils.getString(R.string.widget_layout), Integer.valueOf(R.drawable.widget_menu_button_layout), 3);
            this.removeButton = createButton(ResourceUtils.getString(R.string.widget_remove), Integer.valueOf(R.drawable.widget_menu_button_remove), 4);
        }
        // The layout button is removed while collapsed and put back at index 1 otherwise; the
        // remove button stays in the list, so index 1 is always in range.
        if (isCollapsed() && this.menuButtons.contains(this.layoutButton)) {
            this.menuButtons.remove(this.layoutButton);
        } else if (!isCollapsed() && !this.menuButtons.contains(this.layoutButton)) {
            this.menuButtons.add(1, this.layoutButton);
        }
        return this.menuButtons;
    }

    public void onRestore() {
    }

    // Averages the contrast of the covered grid cells to pick the background alpha
    protected void updateContrast(boolean animate) {
        // Runs only when contrast is enabled (or there are no settings) and the widget's cell
        // block lies fully inside the matrix; the column check reads only row 0, so the matrix
        // rows are assumed to be of equal length.
        if ((getWidgetManifest() == null || getWidgetManifest().contrastEnabled) && this.contrastRatios != null && this.gridParams != null && this.gridParams.row >= 0 && this.gridParams.column >= 0 && this.gridParams.height > 0 && this.gridParams.width > 0 && this.contrastRatios.length >= this.gridParams.row + this.gridParams.height && this.contrastRatios[0].length >= this.gridParams.column + this.gridParams.width) {
            ArrayList<ContrastStats> list = new ArrayList<>();
            for (int y = this.gridParams.row; y < this.gridParams.row + this.gridParams.height; y++) {
                for (int x = this.gridParams.column; x < this.gridParams.column + this.gridParams.width; x++) {
                    if (this.contrastRatios[y][x] != null) {
                        list.add(this.contrastRatios[y][x]);
                    }
                }
            }
            float sum = 0.0f;
            for (ContrastStats s : list) {
                if (s != null) {
                    sum += s.getRatio();
                }
            }
            // Example: a 2x2 widget covering cells with ratios 0.2, 0.4, 0.6 and 0.8 averages 0.5,
            // and Math.round(255 * 0.5) gives a target alpha of 128. If every covered cell is
            // null, 0 / 0 is NaN and Math.round turns it into 0.
            float ratio = sum / ((float) list.size());
            // Nothing happens while a fade has set dirty, or when the rounded target equals the
            // current targetAlpha, so repeated layout passes do not restart the animation.
            if (!this.dirty && Math.round(255.0f * ratio) != this.targetAlpha) {
                this.targetAlpha = Math.round(255.0f * ratio);
                if (animate) {
                    // Duration grows with the alpha distance: going from 0 to 128 takes 128 * 1000
                    // / 125 = 1024 ms; a zero distance gives no animation.
                    long time = (long) (((float) (Math.abs(this.backgroundAlpha - this.targetAlpha) * 1000)) / ((float) contrastDuration));
                    if (time > 0) {
                        this.backgroundAlphaAnimator.cancel();
                        this.backgroundAlphaAnimator.setIntValues(this.backgroundAlpha, this.targetAlpha);
                        this.backgroundAlphaAnimator.setDuration(time);
                        this.backgroundAlphaAnimator.start();
                    }
                } else {
                    this.backgroundAlpha = this.targetAlpha;
                    applyBackgroundColor();
                }
                Log.d("CONTRAST", "[" + this.gridParams.column + ", " + this.gridParams.row + "] Animating (" + animate + ") from : " + this.backgroundAlpha + " to " + this.targetAlpha);
            }
        }
    }

    /**
     * Sets dirty so contrast updates cannot override this fade, then over 300 ms moves the
     * background alpha to 200 and starts the overlay toward the settings color mixed with black by
     * mixColors.
     */
    protected void startContrastFade() {
        this.dirty = true;
        if (getWidgetManifest() != null) {
            this.previousColor = this.color;
            this.targetColor = ColorUtils.mixColors(Color.BLACK, getWidgetManifest().color, 20);
            this.overlayAnimator.cancel();
            this.overlayAnimator.setDuration(300);
            this.overlayAnimator.start();
            this.backgroundAlphaAnimator.cancel();
            this.backgroundAlphaAnimator.setDuration(300);
            this.backgroundAlphaAnimator.setIntValues(this.backgroundAlpha, 200);
            this.backgroundAlphaAnimator.start();
        }
    }

    protected void onApplyWidgetIntentResponse(String packageName, String widgetIntentResponse) {
        Log.d("onApplyWidgetIntentResponseonApplyWidgetIntentResponse", "onApplyWidgetIntentResponse.11111111111");
    }

    /**
     * Loading starts only on a change to true, and loadIfReady still runs at most once.
     */
    public void setIsOkToLoad(boolean b) {
        if (b != this.okToLoad) {
            this.okToLoad = b;
            if (this.okToLoad) {
                loadIfReady();
            }
        }
    }

    public void setIsStarted(boolean b) {
        this.started = false;
    }

    /**
     * The hook is called only on a real change, and only after initialization; earlier changes
     * just update the stored flag.
     */
    public void setConnectionAvailable(boolean b) {
        if (b != this.connectionAvailable) {
            this.connectionAvailable = b;
            if (isInitialized()) {
                onConnectionChanged(this.connectionAvailable);
            }
        }
    }

    public void setGridLayoutParams(GridLayoutParams gridLayoutParams) {
        setGridParams(gridLayoutParams, true);
    }

    /**
     * Lays out the content (unless a resize is in progress), the title bar over the full widget
     * and the spinner, then moves the pivot relative to the dashboard page. That last step
     * requires a dashboard page to be found.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.contentLayer != null) {
            boolean layout = true;
            if (this.resizeMode == DragState.RESIZE) {
                Rect bounds = new Rect(left, top, right, bottom);
                if (getDashboardPage() == null || !bounds.equals(getDashboardPage().getCellBounds(this.gridParams))) {
                    layout = false;
                }
            }
            if (layout) {
                layoutContent(left, top, right, bottom);
            }
        }
        if (this.chrome != null) {
            this.chrome.layout(0, 0, right - left, bottom - top);
        }
        // Without a title bar the spinner is centred: a 200-pixel-wide widget with progressSize 48
        // gives left = round(152 * 0.5) = 76. With a title bar it is sized to the icon and placed
        // at the horizontal padding on both axes.
        int progressLeft = Math.round(((float) ((right - left) - progressSize)) * 0.5f);
        int progressTop = Math.round(((float) ((bottom - top) - progressSize)) * 0.5f);
        if (hasTitleBar()) {
            int n = MeasureSpec.makeMeasureSpec(this.chrome.getTitleBarIconSize(), 1073741824);
            this.progressBar.measure(n, n);
            progressLeft = this.chrome.getTitleBarHorizontalPadding();
            progressTop = this.chrome.getTitleBarHorizontalPadding();
        } else {
            this.progressBar.measure(MeasureSpec.makeMeasureSpec(progressSize, 1073741824), MeasureSpec.makeMeasureSpec(progressSize, 1073741824));
        }
        if (this.progressBar != null) {
            this.progressBar.layout(progressLeft, progressTop, this.progressBar.getMeasuredWidth() + progressLeft, this.progressBar.getMeasuredHeight() + progressTop);
        }
        // The pivot is the page centre expressed against the widget's bounds, pushed 5% further
        // away from the widget centre. For a 1000x800 page and bounds 100,100 to 300,300: offset
        // (400, 300), centre (200, 200), pivot x = 400 - 0.05 * (200 - 400) = 410, pivot y = 300 -
        // 0.05 * (200 - 300) = 305.
        Point pt = new Point(Math.round(((float) getDashboardPage().getMeasuredWidth()) * 0.5f), Math.round(((float) getDashboardPage().getMeasuredHeight()) * 0.5f));
        Rect r = getDashboardPage().getWidgetBounds(this);

        Point offset = new Point();
        offset.x = pt.x - r.left;
        offset.y = pt.y - r.top;
        Point widgetCenter = new Point(r.centerX(), r.centerY());
        setPivotX(((float) offset.x) - (0.05f * ((float) (widgetCenter.x - offset.x))));
        setPivotY(((float) offset.y) - (0.05f * ((float) (widgetCenter.y - offset.y))));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("GuopiDebug.WidgetLayout", "onTouchEvent:" + this);
        return super.onTouchEvent(ev);
    }

    public void clearMenuOpen() {
        this.menuOpen = false;
    }

    public void setMenuOpen() {
        this.menuOpen = true;
    }

    @Override
    public void onRefresh() {
        onReady();
    }

    protected void onReady() {
    }

    public void onPrepare() {
    }

    protected void onScrollOffset(int x, int y) {
    }

    /**
     * Does not call the superclass method, so the view's own scroll position never changes; the
     * offsets go only to the onScrollOffset hook.
     */
    @Override
    public void scrollTo(int x, int y) {
        onScrollOffset(x, y);
    }
}
