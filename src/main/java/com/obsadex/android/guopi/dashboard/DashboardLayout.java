/*
 * A dashboard page that holds WidgetLayout children on a column/row grid and acts as a
 * drag-and-drop target. Widgets are kept both as child views and in the widgets list, and the list
 * drives lookup, show/hide, loading and lifecycle calls. A dim view is faded with one shared
 * ObjectAnimator and re-added after each new widget so it stays on top, while a SelectionFrameView
 * marks the cell under a drag. onDragOver records a PromptState, and resolveDrop turns CREATE into
 * a new app-launcher widget, but only between startDropAcceptance and stopDropAcceptance.
 * releaseResources sets widgets to null, so calls that loop over the list without a null check
 * must come before onDetach.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obsadex.android.common.RectUtils;
import com.obsadex.android.grid.BaseLayout;
import com.obsadex.android.grid.GridLayoutParams;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.core.PromptState;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.core.SelectionFrameView;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.drag.AreaDropTarget;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.android.guopi.drag.DragLayer;
import com.obsadex.android.guopi.drag.DropDestination;
import com.obsadex.android.guopi.drag.DropResult;
import com.obsadex.android.guopi.drag.DropTarget;
import com.obsadex.android.guopi.drag.ResultDropTarget;
import com.obsadex.android.guopi.model.Cell;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.android.guopi.widgets.utility.AppLauncherWidget;

import java.util.ArrayList;

public class DashboardLayout extends BaseLayout implements DropTarget, AreaDropTarget, ResultDropTarget {
	/**
	 * Set once this page is registered with the drag layer; attachDragRenderer registers again
	 * only when forced.
	 */
	private boolean rendererAttached = false;
	/**
	 * Changed only through setCurrentPage; propagateLoad and isDropEnabled act only while it is
	 * true.
	 */
	private boolean currentPage = false;
	/**
	 * Guards showWidgets and hideWidgets so expand and collapse run once per change; addWidget
	 * also reads it to dim the page when the first widget arrives.
	 */
	private boolean shown = false;
	private boolean activated = false;
	/**
	 * Area left for the grid after the reserved bottom strip, recomputed on each layoutCells.
	 */
	private Rect bounds;
	private int pendingCount = 0;
	/**
	 * Raw list of WidgetLayout, cast on each loop; null after releaseResources.
	 */
	ArrayList widgets;
	private boolean dragging = false;
	private SelectionFrameView dropOverlay;
	private GridOverlayView dimView;
	private ObjectAnimator dimAnimator;
	ObjectAnimator widgetRemoveAnimator;
	/**
	 * Filled lazily by getDragRenderer once a RootView ancestor is found.
	 */
	private DragLayer cachedDragRenderer = null;
	private boolean connectionAvailable = false;
	private Handler handler;
	/**
	 * Set by startDropAcceptance and cleared by stopDropAcceptance; acceptsDrop and resolveDrop do
	 * nothing without it.
	 */
	private boolean acceptingDrops = false;
	/**
	 * Posted with a delay by resume, and it calls resetDragState with the stored resumed flag.
	 */
	private Runnable resumeTask = new ResumeRunnable(this);

	/**
	 * Last PromptState from onDragOver; null while the pointer is over a widget or after
	 * clearDropState.
	 */
	private PromptState dropAction;
	/**
	 * Holds the flag passed to resume until resumeTask runs; package-private so ResumeRunnable can
	 * read it.
	 */
	boolean resumed = false;

	private DashboardListener listener;

	private int loadCount = 0;

	public DashboardLayout(Context context) {
		super(context);
		initViews();
	}

	private void updateGridSize() {
		// x gives the column count and y the row count.
		Point p = Dashboard.getNumColumnsRows();
		this.setColumns(p.x);
		this.setRows(p.y);
	}

	private void propagateConnection(boolean connected) {
		if (widgets != null) {
			for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) widgets) {
				widgetLayer.setConnectionAvailable(connected);
			}
		}
	}

	/**
	 * Only the current page forwards the flag to its widgets' resumeWidget; other pages ignore the
	 * call.
	 */
	private void propagateLoad(boolean paused) {
		if (widgets != null) {
			if (isCurrentPage()) {
				for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) widgets) {
					widgetLayer.resumeWidget(paused);
				}
			}
		}
	}

	private void initViews() {
		bounds = new Rect();

		handler = new Handler();

		// Added first at alpha 0; addWidget later moves it above every widget.
		dimView = new GridOverlayView(getContext());
		dimView.setAlpha(0f);
		addView(dimView);

		updateGridSize();

		widgets = new ArrayList();

		dropOverlay = new SelectionFrameView(getContext());

		this.addView(dropOverlay);

		// No start value is set here; fadeDimIn and fadeDimOut give only the end alpha, so each
		// fade starts from the dim view's current alpha.
		dimAnimator = new ObjectAnimator();

		dimAnimator.setTarget(dimView);
		dimAnimator.setPropertyName("alpha");
		dimAnimator.setDuration(300);
		dimAnimator.setInterpolator(new DecelerateInterpolator());

		PropertyValuesHolder scaleXValue = PropertyValuesHolder.ofFloat("scaleX", 0.0f);
		PropertyValuesHolder scaleYValue = PropertyValuesHolder.ofFloat("scaleY", 0.0f);
		PropertyValuesHolder alphaValue = PropertyValuesHolder.ofFloat("alpha", 0.0f);

		// Shrinks scale and alpha to zero over 250 ms; the target is set per widget in
		// animateWidgetRemoval, and removeListener finishes the removal when it ends.
		widgetRemoveAnimator = new ObjectAnimator();
		widgetRemoveAnimator.setValues(scaleXValue, scaleYValue, alphaValue);
		widgetRemoveAnimator.setInterpolator(new DecelerateInterpolator());
		widgetRemoveAnimator.setDuration(250);
		widgetRemoveAnimator.addListener(removeListener);
	}

	private void deactivateWidgets() {
		if (widgets != null) {
			for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) widgets) {
				widgetLayer.resumeContrast();
			}
		}
	}

	/**
	 * Pixel rect of a widget's span, for example columnWidth 120 and column 2 give left 240, with
	 * width taken from getChildWidth; a null glp gives an empty rect.
	 */
	public Rect getCellBounds(GridLayoutParams glp) {
		Rect gridBounds = new Rect();

		if (glp != null) {
			gridBounds.left = columnWidth * glp.column;
			gridBounds.right = gridBounds.left + getChildWidth(glp);

			gridBounds.top = rowHeight * glp.row;
			gridBounds.bottom = gridBounds.top + getChildHeight(glp);

			return gridBounds;
		}

		return gridBounds;
	}

	public PromptState resolveDropAction(IconItem data, Point cellPosition, Point point) {
		Rect cellBounds = cellRect(cellPosition);

		// A point inside this inner rect built from the cell means CREATE, a point elsewhere in
		// the cell means PROMPT.
		Rect inset = RectUtils.centerRect(cellBounds, RectUtils.inflateRect(cellBounds, 0.5f));

		PromptState promptState;
		if (point.x >= inset.left && point.x <= inset.right && point.y >= inset.top && point.y <= inset.bottom)
			promptState = PromptState.CREATE;
		else
			promptState = PromptState.PROMPT;

		if (dropOverlay != null) {
			// Shows the chosen mode over the whole cell, not over the inner rect.
			dropOverlay.setModeAndBounds(promptState, cellBounds);
		}

		return promptState;
	}

	/**
	 * Converts pixels to a cell and returns the first widget covering it, or null.
	 */
	public WidgetLayout getWidgetAt(float x, float y) {
		Point point = coordToCell(x, y);

		return findWidgetAt(point);
	}

	/**
	 * On overlapping widgets, list order decides which one is returned.
	 */
	public WidgetLayout findWidgetAt(Point point) {
		WidgetLayout widgetLayout = null;

		if (widgets != null) {
			for (int i = 0; i < widgets.size(); i++) {
				WidgetLayout widgetLayer = (WidgetLayout) widgets.get(i);

				if (widgetLayer.isPointInGrid(point)) {
					return widgetLayer;
				}
			}
		}

		return widgetLayout;
	}

	protected void onActivated() {
		activated = true;

		Log.d("GuopiDebug.DashboardLayout", "onInitialize: Page Activate:");

		// A page that becomes current resumes its widgets with paused false.
		this.propagateLoad(false);
	}

	public void onGridChanged(int gridId) {
		updateGridSize();
	}
	
	@Override
	protected void layoutCells(int l, int t, int r, int b) {
		GuopiActivity
				.logMessage(
						"LAYOUT",
						this.getId() + " (" + this.getChildCount() + "): " + l + ", " + t + ", " + r + ", " + b);

		// Registers with the drag layer on the first layout that has a RootView ancestor; until
		// then registration is tried again on each layout.
		attachDragRenderer(false);

		// leave room for the root view's peek area and bottom bar
		b -= RootView.peekHeight + RootView.bottomBarHeight + 1;
		bounds = new Rect(l, t, r, b);

		dropOverlay.layout(l, t, r, b);
		dimView.layout(l, t, r, b);

		bounds = new Rect(l, t, r, b);

		// Sizes are rounded, and the remainder takes up the rounding and can be negative: width
		// 1000 over 3 columns gives 333 and remainder 1, width 1001 gives 334 and remainder -1.
		columnWidth = Math.round((float) bounds.width() / columns);
		rowHeight = Math.round((float) bounds.height() / rows);

		columnRemainder = bounds.width() - (columnWidth * columns);
		rowRemainder = bounds.height() - (rowHeight * rows);

		// Only WidgetLayout children that are not GONE are placed here; the overlay and dim view
		// were laid out over the full area above.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (child instanceof WidgetLayout) {
				WidgetLayout wl = (WidgetLayout) child;
				if (wl.getVisibility() != View.GONE)
					layoutWidget(wl);
			}
		}
	}

	@Override
	public void onDragOver(DragItem item, Rect loc) {
		// Hit-testing uses the centre of the dragged rect; over an occupied cell the prompt is
		// cleared, so a later resolveDrop creates nothing.
		WidgetLayout existingWidget = getWidgetAt(loc.centerX(), loc.centerY());
		if (existingWidget == null) {
			dropAction = resolveDropAction(item.getSource(), coordToCell(loc.centerX(), loc.centerY()), new Point(
					loc.centerX(), loc.centerY()));
		}
		else {
			clearDropState();
		}
	}

	public void addWidget(WidgetLayout widgetLayer) {
		if (widgetLayer != null) {
			// A widget without grid params is released and never added.
			if (widgetLayer.getGridLayoutParams() == null) {
				widgetLayer.release();
			} else {
				widgets.add(widgetLayer);

				// Stamps this page's view id into the widget's params.
				widgetLayer.getGridLayoutParams().page = getId();

				if (widgets.size() == 1 && shown) {
					// The first widget on an already shown page dims it at once, without
					// animation.
					showDim(false);
				}

				addView(widgetLayer);

				// keep the dim view above all widgets
				if (indexOfChild(dimView) != -1) {
					// Removing and re-adding makes the dim view the last child, so it draws above
					// the new widget.
					removeView(dimView);
				}

				addView(dimView);

				widgetLayer.syncGridLayout();

				refresh();
			}
		}
	}

	/**
	 * Only a forced refresh notifies the listener; refresh always passes true.
	 */
	public void refreshIfNeeded(boolean force) {
		if (force) {
			this.notifyContentChanged();
		}
	}

	/**
	 * ignoreWidgets is passed to fadeDimIn as ignoreEmpty, so an empty page can still dim.
	 */
	public void showWidgets(boolean animate, boolean ignoreWidgets) {
		if (!shown) {
			for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) getWidgets()) {
				widgetLayer.expand(animate);
			}

			fadeDimIn(animate, ignoreWidgets);

			shown = true;
		}
	}

	@Override
	public boolean acceptsDrop(DragItem item) {
		// Only shortcut and app-folder items are accepted, and only while drops are enabled by
		// startDropAcceptance.
		return acceptingDrops
				&& (item.getSource() instanceof ShortcutItem || item.getSource() instanceof LaunchableAppFolderInfo);
	}

	@Override
	public boolean isPreferredOver(DropTarget dropTarget) {
		return true;
	}

	/**
	 * Hands the response to the first widget whose session id equals sessionId, and returns false
	 * when none matches.
	 */
	public boolean routeWidgetResponse(String sessionId, String action, String extra) {
		boolean widgetFound = false;

		for (WidgetLayout widget : (ArrayList<WidgetLayout>) widgets) {
			if (widget.getWidgetInstance().getSessionId().contentEquals(sessionId)) {
				Log.d("GuopiDebug.DashboardLayout", "widget got response");
				widget.handleWidgetIntent(action, extra);
				widgetFound = true;
				break;
			}
		}

		return widgetFound;
	}

	public void clearDropState() {
		if (dropOverlay != null) {
			dropOverlay.setMode(PromptState.NONE);
		}

		dropAction = null;
	}

	/**
	 * The int is passed to each widget's setBackgroundAlpha unchanged.
	 */
	public void setWidgetsState(int state) {
		for (WidgetLayout widget : (ArrayList<WidgetLayout>) widgets) {
			widget.setBackgroundAlpha(state);
		}
	}

	@Override
	public void onEnterTarget(DragItem item) {
	}

	@Override
	public void onDragEnter(DragItem item, Rect loc) {
		dragging = true;

		// Clears any prompt left from an earlier pass before the new drag is tracked.
		clearDropState();
		Log.d("GuopiDebug.DashboardLayout", "Start Dragging Over:" + this);
		this.notifyContentChanged();
	}

	public void appendWidget(WidgetLayout widgetLayer) {
		this.addWidget(widgetLayer);
	}

	protected void attachDragRenderer(boolean force) {
		DragLayer dragRenderer = getDragRenderer();
		if (dragRenderer != null && (!rendererAttached || force)) {
			rendererAttached = true;
			dragRenderer.registerTarget(this);
		}
	}

	/**
	 * Skips an empty page unless ignoreEmpty is set, and skips a dim that is already opaque; the
	 * running animator is cancelled first so a fade-out in progress does not compete.
	 */
	public void fadeDimIn(boolean animate, boolean ignoreEmpty) {
		if ((widgets.size() > 0 || ignoreEmpty) && dimView.getAlpha() < 1f) {
			dimAnimator.cancel();

			if (!animate) {
				dimView.setAlpha(1f);
			} else {
				dimAnimator.setFloatValues(1f);
				dimAnimator.start();
			}
		}
	}

	public void refresh() {
		refreshIfNeeded(true);
	}

	@Override
	public void onExitTarget(DragItem item) {
	}

	@Override
	public void onDragExit(DragItem item, Rect loc) {
		dragging = false;

		Log.d("GuopiDebug.DashboardLayout", "Stop Dragging Over:" + this);

		clearDropState();

		this.notifyContentChanged();
	}

	public void hideWidgets(boolean animate) {
		if (shown) {
			for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) getWidgets()) {
				widgetLayer.collapse(animate);
			}

			// The dim always fades out with animation here, whatever animate says.
			hideDim();

			shown = false;
		}
	}

	public Rect getWidgetBounds(WidgetLayout widgetLayer) {
		Rect rect = new Rect();

		if (widgetLayer != null) {
			rect = getCellBounds(widgetLayer.getGridLayoutParams());
		}

		return rect;
	}

	protected void deactivate() {
		activated = false;

		// Leaving the current page calls resumeContrast on every widget.
		GuopiActivity.logMessage("DASHBOARD", "Deactivating Dashboard: " + this.getId());

		deactivateWidgets();
	}

	public void fadeDimOut(boolean animate) {
		// The null check covers calls after releaseResources, which clears the animator.
		if (dimAnimator != null && dimView.getAlpha() > 0f) {
			dimAnimator.cancel();

			if (!animate) {
				dimView.setAlpha(0f);
			} else {
				dimAnimator.setFloatValues(0f);
				dimAnimator.start();
			}
		}
	}

	@Override
	public DropResult resolveDrop(DragItem item, Rect rect) {
		DropResult candidate = null;

		if (acceptingDrops) {
			dragging = false;

			if (dropAction != null) {
				if (dropAction == PromptState.CREATE) {
					Point cell = coordToCell(rect.centerX(), rect.centerY());

					WidgetInstance widgetModel = WidgetCatalogue.instance
							.findWidgetByName(AppLauncherWidget.appLauncherId).createModel();

					Cell preferredSize = new Cell(cell.x, cell.y, 1, 1);

					preferredSize.orientation = getContext().getResources().getConfiguration().orientation;
					preferredSize.page = getId();

					widgetModel.setLayout(preferredSize);

					candidate = new DropResult(this);
					candidate.setDestination(DropDestination.STALL);

					// The widget is rendered and passed to the nearest Dashboard ancestor, not
					// added to this page here; the dragged item is kept on it through
					// setInitializeWith.
					WidgetLayout widgetLayer = widgetModel.render(getContext(), true);

					Dashboard dashboardLayout = getDashboardLayout();
					if (dashboardLayout != null) {
						dashboardLayout.onWidgetSelected(widgetLayer, true);
					}

					widgetLayer.setInitializeWith(item);
				}
			}

			clearDropState();
		}

		return candidate;
	}

	public boolean containsWidget(WidgetLayout widgetLayer) {
		return (widgets != null) && widgets.contains(widgetLayer);
	}

	public void onDetach() {
		releaseResources();
	}

	/**
	 * Measures the widget exactly to its cell bounds and lays it out at the origin, then places it
	 * on the grid with setX and setY before calling onRestore.
	 */
	public void layoutWidget(WidgetLayout widgetLayer) {
		if (widgetLayer != null) {
			Rect rect = getWidgetBounds(widgetLayer);

			int width = rect.right - rect.left;
			int height = rect.bottom - rect.top;

			widgetLayer.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			widgetLayer.setLayoutParams(new FrameLayout.LayoutParams(width, height));
			widgetLayer.layout(0, 0, width, height);

			widgetLayer.setX(rect.left);
			widgetLayer.setY(rect.top);

			widgetLayer.onRestore();
		}
	}

	public void setCurrentPage(boolean isCurrent) {
		// Acts only on a change: losing current status deactivates the widgets, gaining it resumes
		// them.
		if (currentPage != isCurrent) {
			Log.d("GuopiDebug.DashboardLayout", "GuopiHTMLWidgetWebView.lifecycleLoad: isCurrentPage:" + isCurrent);

			currentPage = isCurrent;
			if (!currentPage) {
				deactivate();
			} else {
				onActivated();
			}
		}
	}

	protected void notifyAllWidgetsLoaded() {
		if (listener != null)
			listener.onAllWidgetsLoaded(this);
	}

	/**
	 * Field initializers run before the constructor body, so this is set when initViews attaches
	 * it to the animator.
	 */
	private Animator.AnimatorListener removeListener = new WidgetRemoveListener(this);

	/**
	 * Removes the widget at once, with no animation and no destroyWidget call.
	 */
	public void removeWidget(WidgetLayout widget) {
		if (indexOfChild(widget) > -1)
			removeView(widget);

		widgets.remove(widget);
	}

	protected void resetDragState(boolean paused) {
		clearDropState();
		this.propagateLoad(paused);
	}

	public void animateWidgetRemoval(WidgetLayout widget) {
		// The shared animator is cancelled before it is retargeted. Cancelling a running removal
		// fires its end listener while getTarget still returns the earlier widget, so that removal
		// finishes first.
		widget.updatePivot();
		widgetRemoveAnimator.cancel();
		widgetRemoveAnimator.setTarget(widget);
		widgetRemoveAnimator.start();
		// The list entry goes at once and the view goes at animation end, so
		// WidgetRemoveListener's size check already sees the new count.
		widgets.remove(widget);
	}

	public void resume(boolean paused) {
		Log.d("GuopiDebug.DashboardLayout", "Resume:" + paused);
		// Debounces: each call drops the pending task and reposts it one second later, so quick
		// calls run once with the latest flag.
		handler.removeCallbacks(resumeTask);
		resumed = paused;
		handler.postDelayed(resumeTask, 1000);
	}

	@Override
	public boolean isDropEnabled() {
		return isCurrentPage();
	}

	public boolean getConnectionAvailable() {
		return connectionAvailable;
	}

	/**
	 * Returns the nearest Dashboard ancestor, or null when there is none.
	 */
	protected Dashboard getDashboardLayout() {
		ViewParent parent = this.getParent();

		while (parent != null) {
			if (parent instanceof Dashboard) {
				return (Dashboard) parent;
			}

			parent = parent.getParent();
		}

		return null;
	}

	protected DragLayer getDragRenderer() {
		DragLayer layer = cachedDragRenderer;

		// Only a found renderer is cached; until then each call walks the parent chain again.
		if (cachedDragRenderer == null) {
			ViewParent parent = this.getParent();

			while (parent != null) {
				if (parent instanceof RootView) {
					RootView window = (RootView) parent;
					if (window != null) {
						layer = window.getDragRenderer();
						cachedDragRenderer = layer;
					}

					break;
				}

				parent = parent.getParent();
			}
		}

		return layer;
	}

	public ArrayList getWidgets() {
		return widgets;
	}

	@Override
	public Rect getDropRect() {
		// Covers the whole view in its own coordinates.
		return new Rect(0, 0, getWidth(), getHeight());
	}

	public void showDim(boolean animate) {
		fadeDimIn(animate, false);
	}

	@Override
	public ArrayList getDropTargets() {
		return null;
	}

	protected void notifyContentChanged() {
		if (listener != null)
			listener.onContentChanged(this);
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean hasWidgets() {
		return (widgets != null && widgets.size() > 0);
	}

	public void hideDim() {
		fadeDimOut(true);
	}

	/**
	 * Enables loading for one widget per call, the first that is not yet allowed to load or not
	 * initialized, then returns. A widget that is allowed but not initialized keeps being picked
	 * until it initializes. When none is left, the listener hears onAllWidgetsLoaded.
	 */
	public void loadNextWidget() {
		for (int i = 0; i < widgets.size(); i++) {
			WidgetLayout widgetLayer = (WidgetLayout) widgets.get(i);
			if (widgetLayer != null && (!widgetLayer.isOkToLoad() || !widgetLayer.isInitialized())) {
				widgetLayer.setIsOkToLoad(true);
				return;
			}
		}

		this.notifyAllWidgetsLoaded();
	}

	public void requestLoad() {
		loadNextWidget();
	}

	public boolean isCurrentPage() {
		return currentPage;
	}

	// true when every grid cell is covered by some widget
	public boolean isGridFull() {
		// A null or empty list counts as not full, and widgets without grid params cover nothing.
		if (widgets != null && widgets.size() != 0) {
			for (int x = 0; x < columns; x++) {
				for (int y = 0; y < rows; y++) {
					boolean isXInside = false;
					boolean isYInside = false;

					for (WidgetLayout widget : (ArrayList<WidgetLayout>) widgets) {
						isXInside = false;
						isYInside = false;

						GridLayoutParams glp = widget.getGridLayoutParams();

						if (glp == null)
							continue;

						// A cell counts as covered when column <= x < column + width and row <= y
						// < row + height; for example, a 2x2 widget at column 0, row 0 fills a 2x2
						// grid.
						if (x == glp.column) {
							isXInside = true;
						} else if (x > glp.column && x < (glp.column + glp.width)) {
							isXInside = true;
						}

						if (y == glp.row) {
							isYInside = true;
						} else if (y > glp.row && y < (glp.row + glp.height)) {
							isYInside = true;
						}

						if (isXInside && isYInside) {
							break;
						}
					}

					// The flags belong to the widget that broke the loop, or to the last one
					// checked when none covered the cell.
					if (!(isXInside && isYInside)) {
						return false;
					}
				}
			}

			return true;
		} else {
			return false;
		}
	}

	protected void releaseResources() {
		// Runs first, while widgets is still set, so every widget gets resumeContrast.
		deactivate();

		if (dimAnimator != null) {
			dimAnimator.cancel();
			dimAnimator.removeAllListeners();
			dimAnimator.removeAllUpdateListeners();
			dimAnimator = null;
		}

		if (widgetRemoveAnimator != null) {
			widgetRemoveAnimator.cancel();
			widgetRemoveAnimator.removeAllListeners();
			widgetRemoveAnimator.removeAllUpdateListeners();
			widgetRemoveAnimator = null;
		}

		if (handler != null) {
			handler.removeCallbacks(resumeTask);
			handler = null;
		}

		dropAction = null;
		dropOverlay = null;

		// Clearing the cache makes the getDragRenderer call below walk the parent chain again, so
		// unregistering works only while a RootView is still an ancestor.
		cachedDragRenderer = null;

		listener = null;

		if (widgets != null) {
			widgets = null;
		}

		DragLayer dragRenderer = getDragRenderer();
		if (dragRenderer != null) {
			dragRenderer.unregisterTarget(this);
		}
	}

	protected void resetState() {
		clearDropState();
		deactivateWidgets();
	}

	public void setConnectionAvailable(boolean connected) {
		// Widgets are told only when the value changes.
		if (connected != connectionAvailable) {
			connectionAvailable = connected;

			propagateConnection(connectionAvailable);
		}
	}

	public void setListener(DashboardListener listener) {
		this.listener = listener;
	}

	public void resetAll() {
		resetState();
	}

	/**
	 * Returns the longest widget shrink duration so the caller can wait for it; drops are enabled
	 * at once, not when the animations end.
	 */
	public long startDropAcceptance() {
		long longAnimDuration = 0;

		for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) widgets) {
			long duration = widgetLayer.animatePivotShrink();
			if (duration > longAnimDuration)
				longAnimDuration = duration;
		}

		acceptingDrops = true;

		return longAnimDuration;
	}

	/**
	 * Calls showWidget on every widget.
	 */
	public void pauseWidgets() {
		for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) widgets) {
			widgetLayer.showWidget();
		}
	}

	/**
	 * Mirrors startDropAcceptance: returns the longest grow duration and disables drops at once.
	 */
	public long stopDropAcceptance() {
		long longAnimDuration = 0;

		for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) widgets) {
			long duration = widgetLayer.animatePivotGrow();
			if (duration > longAnimDuration)
				longAnimDuration = duration;
		}

		acceptingDrops = false;

		return longAnimDuration;
	}

	/**
	 * Re-syncs each widget with its grid params; it does not lay the widgets out.
	 */
	public void startWidgets() {
		for (WidgetLayout widgetLayer : (ArrayList<WidgetLayout>) widgets) {
			widgetLayer.syncGridLayout();
		}
	}
}
