/*
 * Lets the user rearrange and resize widgets on a dashboard grid by touch, as a FrameLayout drawn
 * over the dashboard pages. A touch on a widget of the current page selects it. A press on its
 * bottom-right handle starts a resize at once; a press elsewhere starts a move after a short hold,
 * and the widget is then reparented into this layout. While moving, each drag step looks for the
 * nearest free slot or pushes the closest neighbour out of the way, and a drop indicator animates
 * to the chosen slot. On release the widget animates into the slot held in hoverLayoutParams. New
 * touches are ignored until the end task restores idle.
 */
package com.obsadex.android.guopi.appwidget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.obsadex.android.grid.GridLayoutParams;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.dashboard.DashboardLayout;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Collections;

public class DashboardDragLayout extends FrameLayout {
    /**
     * Static, so every instance shares it: a touch x within this many pixels of the left or right
     * edge starts edge paging in checkEdgeScroll.
     */
    public static int edgeScrollMargin;
    /**
     * Pixels subtracted from both touch coordinates in findDropLayoutAt before the point is mapped
     * to a grid cell.
     */
    public static int dropOffset;
    /**
     * animStartRect and animTargetRect are the endpoints of one moveAnimator run;
     * animateIndicatorToRect copies both before starting it.
     */
    protected Rect animStartRect;
    /**
     * resizeStartRect and resizeTargetRect are the endpoints of one resizeAnimator run, set in the
     * RESIZE branch of placeWidget.
     */
    protected Rect resizeStartRect;
    protected Rect animTargetRect;
    protected Rect resizeTargetRect;
    /**
     * Fades the drop indicator: up to 1 over 500 ms in startDrag, down to 0 over the settle
     * duration in placeWidget.
     */
    protected ObjectAnimator alphaAnimator;
    protected ValueAnimator moveAnimator;
    /**
     * Moves the drop indicator by its x and y properties; animateIndicatorTo replaces its values
     * before each start.
     */
    protected ObjectAnimator positionAnimator;
    protected ValueAnimator resizeAnimator;
    /**
     * Box of the widget at the start of a resize. It is also the start rectangle for
     * animateIndicatorToRect.
     */
    protected Rect currentRect;
    protected Rect gridRect;
    /**
     * Set by lockLayout and cleared by finishDrag. While set, the slot searches return null, so
     * nothing is pushed or snapped, and a release is deferred through pendingDrop.
     */
    protected boolean frozen = false;
    protected WidgetCatalogue2 newWidgetInfo = null;
    protected Dashboard dashboard;
    protected boolean dragging = false;
    protected DropIndicator dropIndicator;
    /**
     * onTouchEvent acts only while this is true. placeWidget clears it for the settle animation,
     * and resetDrag sets it again.
     */
    protected boolean idle = true;
    /**
     * View coordinates of the last ACTION_DOWN on this layout. startDrag reads it, so a down event
     * must come first.
     */
    protected PointF touchDownPoint;
    protected long touchDownTime = 0L;
    /**
     * Slot the drop indicator currently marks, and the slot placeWidget applies on release. It is
     * null until a move picks one.
     */
    protected GridLayoutParams hoverLayoutParams;
    protected boolean editable = false;
    protected Handler handler;
    /**
     * Posted 200 ms after a touch-down on a widget body, or run at once when the down lands on the
     * resize handle. Any up, cancel or new down removes it.
     */
    protected Runnable longPressTask = new ShowItemRunnable(this);
    /**
     * Posted duration plus 100 ms after placeWidget starts the settle animation.
     * handleDragState(false) runs it directly.
     */
    protected Runnable endAnimationTask = new RemoveItemRunnable(this);
    /**
     * Posted 800 ms after an edge becomes active in checkEdgeScroll, and removed again by
     * cancelPendingCallbacks.
     */
    protected Runnable hideEdgeTask = new ScheduleRunnable(this);
    protected Runnable showEdgeTask = new DelayedRunnable(this);
    /**
     * Marks a release that arrived while frozen, so that finishDrag can perform the placement
     * later.
     */
    protected boolean pendingDrop = false;
    protected long animDuration = 0L;
    /**
     * At most one edge is active at a time in practice. The flag stops checkEdgeScroll from
     * notifying and posting again on every move event inside the margin.
     */
    protected boolean leftEdgeActive = false;
    protected boolean rightEdgeActive = false;
    protected boolean resizing = false;
    /**
     * Set on a touch-down away from the resize handle. If it is still set at release, the gesture
     * ends without placing the widget.
     */
    protected boolean longPressed = false;
    protected WidgetLayout selectedWidget = null;
    protected WidgetViewCallbacks dragListener;
    /**
     * During a move: widget origin minus touch point, so the widget keeps its grip under the
     * finger. During a resize: handle corner minus touch point.
     */
    protected PointF touchOffset;
    /**
     * Private copy of the previous move event, used only to compute verticalDelta.
     */
    protected MotionEvent lastEvent = null;
    /**
     * Vertical change between the last two move events. Its sign decides which row direction
     * findNearestSwapTarget accepts.
     */
    protected float verticalDelta = 0F;

    public DashboardDragLayout(Context context, Dashboard dashboard) {
        super(context);
        this.dashboard = dashboard;
        // Taken before initAnimators, because the position and alpha animators are bound to this
        // indicator there.
        this.dropIndicator = dashboard.getDropTargetIndicator();
        initAnimators();
    }

    /**
     * Straight-line distance from the centre of dragged's on-screen box (x, y plus measured size)
     * to the centre of the cell rectangle that other's grid params occupy on the current page. For
     * example, a box at (0,0) sized 100x100 has centre (50,50); with a slot centre of (50,130) the
     * result is 80.
     */
    float distanceToWidgetSlot(WidgetLayout dragged, WidgetLayout other) {
        RectF bounds = new RectF(dragged.getX(), dragged.getY(), dragged.getX() + dragged.getMeasuredWidth(), dragged.getY() + dragged.getMeasuredHeight());
        PointF center = new PointF();
        center.x = bounds.centerX();
        center.y = bounds.centerY();
        GridLayoutParams otherLayoutParams = other.getGridLayoutParams();
        Rect slotBounds = getCurrentPage().getCellBounds(otherLayoutParams);
        PointF slotCenter = new PointF();
        slotCenter.x = slotBounds.exactCenterX();
        slotCenter.y = slotBounds.exactCenterY();
        double dx = Math.pow(center.x - slotCenter.x, 2.0D);
        double dy = Math.pow(center.y - slotCenter.y, 2.0D);
        return (float) Math.sqrt(dx + dy);
    }

    /**
     * Same measure as distanceToWidgetSlot, but the slot is given directly. rearrangeAround
     * compares the two values to choose between a free slot and a push.
     */
    private float distanceToLayout(WidgetLayout widget, GridLayoutParams layoutParams) {
        RectF bounds = new RectF(widget.getX(), widget.getY(), widget.getX() + widget.getMeasuredWidth(), widget.getY() + widget.getMeasuredHeight());
        PointF center = new PointF();
        center.x = bounds.centerX();
        center.y = bounds.centerY();
        Rect slotBounds = getCurrentPage().getCellBounds(layoutParams);
        PointF slotCenter = new PointF();
        slotCenter.x = slotBounds.exactCenterX();
        slotCenter.y = slotBounds.exactCenterY();
        double dx = Math.pow(center.x - slotCenter.x, 2.0D);
        double dy = Math.pow(center.y - slotCenter.y, 2.0D);
        return (float) Math.sqrt(dx + dy);
    }

    /**
     * Rounded linear interpolation; for example, start 10, end 30 and fraction 0.25 give 15.
     */
    protected int lerpInt(int start, int end, float fraction) {
        return Math.round(start + (end - start) * fraction);
    }

    /**
     * Speed scales with the view size: 1000 × distance / (2 × (width + height)) ms, never below
     * 250. With an 800x1200 view the divisor is 4000, so 2000 px takes 500 ms and 400 px gives
     * 100, raised to 250. A distance of 0 always yields 250.
     */
    protected long computeAnimDuration(float distance) {
        return Math.max((long) (1000.0F * distance / (2.0F * (getMeasuredWidth() + getMeasuredHeight()))), 250L);
    }

    /**
     * Resize target: keeps the widget's top-left cell and makes the touched cell the bottom-right
     * corner. For a widget at column 1, row 2 and a touch in cell (3,4), the candidate is 3 wide
     * and 3 high. If that is blocked or out of bounds, only the width change is tried, then only
     * the height change. The result is null when none fits.
     */
    protected GridLayoutParams findDropLayoutAt(WidgetLayout widget, PointF point) {
        if ((widget == null) || (widget.getGridLayoutParams() == null) || (getCurrentPage() == null) || (point == null))
            return null;
        // The given PointF is shifted in place, so the caller's object also changes.
        point.x -= dropOffset;
        point.y -= dropOffset;
        Point cell = getCurrentPage().pointToCell(point);
        // A touch left of or above the origin cell gives a width or height of 0 or less, which
        // isWithinGridBounds rejects.
        GridLayoutParams candidate = new GridLayoutParams(widget.getGridLayoutParams().column, widget.getGridLayoutParams().row, cell.x - widget.getGridLayoutParams().column + 1, cell.y - widget.getGridLayoutParams().row + 1, getCurrentPage().getId(), GuopiActivity.orientation);
        if (isSlotAvailable(candidate))
            return candidate;
        // Fall back to changing only the width, then only the height
        GridLayoutParams widthOnly = new GridLayoutParams(widget.getGridLayoutParams());
        widthOnly.width = candidate.width;
        if (isSlotAvailable(widthOnly))
            return widthOnly;
        GridLayoutParams heightOnly = new GridLayoutParams(widget.getGridLayoutParams());
        heightOnly.height = candidate.height;
        if (isSlotAvailable(heightOnly))
            return heightOnly;
        return null;
    }

    /**
     * Tries every cell as a top-left corner for a box of the widget's current size. A box is kept
     * if it overlaps nothing in the given list, lies in the grid, and is not the widget's own
     * slot. The winner is the one whose centre is closest to the widget's current on-screen centre
     * and whose row shift fits the drag direction. The widget is removed from the caller's list.
     */
    protected GridLayoutParams findNearestSwapTarget(WidgetLayout widget, boolean pushing, ArrayList widgets) {
        if ((frozen) || (widget == null) || (widget.getGridLayoutParams() == null) || (getCurrentPage() == null))
            return null;
        ArrayList<GridLayoutParams> candidates = new ArrayList<>();
        Point numColumnsRows = Dashboard.getNumColumnsRows();
        // Removing the widget stops its own cells from counting as occupied in the overlap checks.
        if (widgets.contains(widget))
            widgets.remove(widget);
        for (int column = 0; column < numColumnsRows.x; column++) {
            for (int row = 0; row < numColumnsRows.y; row++) {
                GridLayoutParams candidate = new GridLayoutParams(column, row, widget.getGridLayoutParams().width, widget.getGridLayoutParams().height, getCurrentPage().getId(), GuopiActivity.orientation);
                // pushing is passed as skipSelected, so when pushing, the cells of the dragged
                // widget do not block a neighbour's new slot.
                if ((isValidSwapSlot(candidate, pushing, widgets)) && (!candidate.equals(widget.getGridLayoutParams())))
                    candidates.add(candidate);
            }
        }
        RectF bounds = new RectF(widget.getX(), widget.getY(), widget.getX() + widget.getMeasuredWidth(), widget.getY() + widget.getMeasuredHeight());
        PointF center = new PointF();
        center.x = bounds.centerX();
        center.y = bounds.centerY();
        float bestDistance = Float.MAX_VALUE;
        GridLayoutParams best = null;
        for (GridLayoutParams candidate : candidates) {
            Rect slotBounds = getCurrentPage().getCellBounds(candidate);
            float distance = (float) Math.sqrt(Math.pow(center.x - slotBounds.exactCenterX(), 2.0D) + Math.pow(center.y - slotBounds.exactCenterY(), 2.0D));
            // Example: when pushing while dragging down (verticalDelta +5), a slot two rows up
            // gives -2 × 5 = -10 and is allowed, while slots lower down are refused. A zero delta
            // accepts any row.
            float rowShift = candidate.row - widget.getGridLayoutParams().row;
            // A pushed widget moves against the vertical drag direction, otherwise along it
            boolean rightDirection;
            if (pushing) {
                rightDirection = rowShift * verticalDelta <= 0.0F;
            } else {
                rightDirection = rowShift * verticalDelta >= 0.0F;
            }
            if (!rightDirection)
                Log.d("LogMove", "why direction wrong!");
            // The comparison is strict, so on equal distances the first candidate in column-major
            // scan order is kept.
            if ((distance < bestDistance) && (rightDirection)) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    protected DashboardLayout getPageForLayout(GridLayoutParams layoutParams) {
        DashboardLayout page = null;
        if (layoutParams != null)
            page = dashboard.getPage(layoutParams.page);
        return page;
    }

    protected WidgetLayout getWidgetAt(int index) {
        return (WidgetLayout) getWidgets2().get(index);
    }

    /**
     * Builds a model from the catalogue entry and a layout for it, then looks for a spot on the
     * current page. If none is found, the dashboard-full dialog is shown and null is returned. It
     * also returns null for null info or a null model.
     */
    public WidgetLayout addNewWidget(WidgetCatalogue2 widgetInfo) {
        WidgetInstance widgetInstance;
        WidgetLayout widget = null;
        if ((widgetInfo == null) || ((widgetInstance = widgetInfo.createModel()) == null))
            return widget;
        widget = WidgetLayout.createLayout(widgetInstance, getContext(), true);
        if (widget != null) {
            if (!findPlacement(widget)) {
                showFullDialog();
                return null;
            } else {
                widget.resizeMode = DragState.NONE;
                // Math.random() scaled to the int range gives a non-negative random int.
                widget.pendingIndex = ((int) Math.round(2.147483647E9D * Math.random()));
                dashboard.onWidgetSelected(widget, true);
                dashboard.onEditingWidgets(false);
            }
        }
        return widget;
    }

    /**
     * Removes and re-adds the widget, so it ends up last in the list. The same list object is
     * returned. apply is forwarded to setGridParams, letting callers try a position before
     * committing it.
     */
    protected ArrayList moveWidgetInList(WidgetLayout widget, GridLayoutParams layoutParams, boolean apply, ArrayList widgets) {
        if ((widget != null) && (widgets != null)) {
            if (widgets.contains(widget))
                widgets.remove(widget);
            widget.setGridParams(layoutParams, apply);
            widgets.add(widget);
        }
        return widgets;
    }

    protected ArrayList removeFromList(WidgetLayout widget, ArrayList widgets) {
        if (widgets.contains(widget))
            widgets.remove(widget);
        return widgets;
    }

    /**
     * Removes both edge tasks and tells the listener the active edge ended. Because of the
     * else-if, only one edge flag is cleared per call, left before right.
     */
    protected void cancelPendingCallbacks() {
        handler.removeCallbacks(showEdgeTask);
        handler.removeCallbacks(hideEdgeTask);
        if (leftEdgeActive) {
            notifyEdgeScroll(true, false);
            leftEdgeActive = false;
        } else if (rightEdgeActive) {
            notifyEdgeScroll(false, false);
            rightEdgeActive = false;
        }
    }

    protected void animateIndicatorTo(Point target) {
        // Cancelled first so that the new values replace any run still in flight, rather than
        // running alongside it.
        positionAnimator.cancel();
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", new float[]{target.x});
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", new float[]{target.y});
        positionAnimator.setValues(xHolder, yHolder);
        Log.d("LAYOUT", "x: " + dropIndicator.getX() + " -> " + target.x + ", y: " + dropIndicator.getY() + " -> " + target.y);
        // Duration comes from the indicator's current position to the target, so a short hop
        // settles quickly and a long one slowly, with the 250 ms floor.
        float distance = (float) Math.sqrt(Math.pow(target.x - dropIndicator.getX(), 2.0D) + Math.pow(target.y - dropIndicator.getY(), 2.0D));
        positionAnimator.setDuration(computeAnimDuration(distance));
        positionAnimator.start();
    }

    /**
     * Copies the rectangles so later changes to the caller's rect or to currentRect do not affect
     * the run. moveAnimator only produces a fraction from 0 to 1 for its listener.
     */
    protected void animateIndicatorToRect(Rect target) {
        animStartRect = new Rect(currentRect);
        animTargetRect = new Rect(target);
        moveAnimator.cancel();
        float distance = (float) Math.sqrt(Math.pow(animStartRect.centerX() - animTargetRect.centerX(), 2.0D) + Math.pow(animStartRect.centerY() - animTargetRect.centerY(), 2.0D));
        moveAnimator.setDuration(computeAnimDuration(distance));
        moveAnimator.start();
    }

    protected void notifyWidgetAdded(WidgetLayout widget) {
        if (dragListener != null)
            dragListener.onWidgetChanged(widget);
    }

    /**
     * Null or empty bounds are ignored. The widget is measured to the exact size, positioned
     * through setX/setY, and laid out at the origin, so only the x and y values place it.
     */
    protected void resizeWidgetToRect(WidgetLayout widget, Rect bounds) {
        if ((widget == null) || (bounds == null) || (bounds.isEmpty()))
            return;
        widget.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), 1073741824), View.MeasureSpec.makeMeasureSpec(bounds.height(), 1073741824));
        widget.setX(bounds.left);
        widget.setY(bounds.top);
        widget.layout(0, 0, bounds.width(), bounds.height());
    }

    /**
     * Settles the selected widget after release. For MOVE, the hovered params are applied and the
     * widget animates to its cell, offset by its page's own x and y. For RESIZE, the current box
     * is animated toward the page bounds. In both cases the indicator fades out over the same
     * duration.
     */
    protected void placeWidget(WidgetLayout widget, GridLayoutParams layoutParams) {
        notifyWidgetAdded(widget);
        cancelPendingCallbacks();
        if (widget == null)
            return;
        // Default used when resizeMode is neither MOVE nor RESIZE: computeAnimDuration(0) always
        // gives 250 ms.
        long duration = computeAnimDuration(0F);
        switch (DragState.fromOrdinal(widget.resizeMode.ordinal())) {
            case MOVE: {
                if (layoutParams != null)
                    widget.setGridLayoutParams(layoutParams);
                Rect bounds = getCurrentPage().getWidgetBounds(widget);
                PointF target = new PointF(bounds.left, bounds.top);
                // Cell bounds are relative to the page, while the widget now lives in this layout.
                // The page's x and y, which are nonzero while pages scroll, are added to convert
                // them.
                if (getPageOfWidget(widget) != null) {
                    target.x = (getPageOfWidget(widget).getX() + bounds.left);
                    target.y = (bounds.top + getPageOfWidget(widget).getY());
                }
                PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", new float[]{target.x});
                PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", new float[]{target.y});
                float distance = (float) Math.sqrt(Math.pow(target.x - widget.getX(), 2.0D) + Math.pow(target.y - widget.getY(), 2.0D));
                duration = computeAnimDuration(distance);
                ObjectAnimator moveBack = ObjectAnimator.ofPropertyValuesHolder(widget, xHolder, yHolder);
                moveBack.setInterpolator(new AccelerateDecelerateInterpolator());
                moveBack.setDuration(duration);
                moveBack.start();
                break;
            }
            case RESIZE: {
                resizeStartRect = new Rect();
                resizeStartRect.left = (int) widget.getX();
                resizeStartRect.top = (int) widget.getY();
                resizeStartRect.right = (resizeStartRect.left + widget.getWidth());
                resizeStartRect.bottom = (resizeStartRect.top + widget.getHeight());
                resizeTargetRect = getCurrentPage().getWidgetBounds(widget);
                float distance = (float) Math.sqrt(Math.pow(resizeStartRect.centerX() - resizeTargetRect.centerX(), 2.0D) + Math.pow(resizeStartRect.centerY() - resizeTargetRect.centerY(), 2.0D));
                duration = computeAnimDuration(distance);
                resizeAnimator.cancel();
                resizeAnimator.setDuration(duration);
                resizeAnimator.start();
                break;
            }
            default:
                break;
        }
        notifyLayoutChanged(true);
        widget.animateBackground(duration);
        this.alphaAnimator.cancel();
        this.alphaAnimator.setFloatValues(new float[]{0.0F});
        this.alphaAnimator.setDuration(duration);
        this.alphaAnimator.start();
        this.idle = false;
        // With idle false, every touch is ignored until the end task runs, 100 ms after the
        // animations finish.
        this.handler.postDelayed(this.endAnimationTask, duration + 100L);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    protected void notifyEdgeScroll(boolean left, boolean active) {
        if (this.dragListener != null)
            this.dragListener.onEdgeHandleChanged(left, active);
    }

    /**
     * True when no widget in the list overlaps the slot; an empty list gives true. With
     * skipSelected, the selected widget is ignored, but only if it is in the list.
     */
    protected boolean isSlotFree(GridLayoutParams layoutParams, boolean skipSelected, ArrayList widgets) {
        for (int index = 0; ; index++) {
            if (index >= widgets.size())
                return true;
            WidgetLayout widget = (WidgetLayout) widgets.get(index);
            if (skipSelected) {
                if (((widgets.contains(this.selectedWidget)) && (widget.equals(this.selectedWidget))) || (!widget.overlapsGrid(layoutParams)))
                    continue;
                return false;
            }
            if (widget.overlapsGrid(layoutParams))
                return false;
        }
    }

    /**
     * The handle is a square of titleBarHeight pixels at the bottom-right corner of the widget's
     * bounds on the page. The touch coordinates are rounded before the test.
     */
    protected boolean isOnResizeHandle(WidgetLayout widget, float x, float y) {
        Rect bounds = getCurrentPage().getWidgetBounds(widget);
        return new Rect(bounds.right - TitleBarView.titleBarHeight, bounds.bottom - TitleBarView.titleBarHeight, bounds.right, bounds.bottom).contains(Math.round(x), Math.round(y));
    }

    /**
     * Builds a new widget from the stored catalogue entry on every call, so a second call creates
     * and places another one.
     */
    public WidgetLayout getNewWidgetSelection() {
        return addNewWidget(this.newWidgetInfo);
    }

    /**
     * Sorts the caller's list in place using a BoundsComparator relative to widget.
     * rearrangeAround treats element 0 as the neighbour to push.
     */
    protected ArrayList sortByDistance(WidgetLayout widget, ArrayList widgets) {
        Collections.sort(widgets, new BoundsComparator(this, widget));
        return widgets;
    }

    /**
     * Only acts during a move with a hovered slot on a known page. It realigns the indicator's x
     * with the hovered cell plus that page's current x offset, so the indicator follows the page
     * while it scrolls.
     */
    public void scrollIndicator(float offset) {
        if ((this.selectedWidget == null) || (this.selectedWidget.resizeMode != DragState.MOVE) || (this.hoverLayoutParams == null) || (getPageForLayout(this.hoverLayoutParams) == null))
            return;
        Rect bounds = getPageForLayout(this.hoverLayoutParams).getCellBounds(this.hoverLayoutParams);
        DropIndicator indicator = this.dropIndicator;
        float x = bounds.left + getPageForLayout(this.hoverLayoutParams).getX();
        indicator.setX(x);
    }

    protected void notifyWidgetPicked(WidgetLayout widget) {
        if (this.dragListener != null)
            this.dragListener.onWidgetRemoved(widget);
    }

    /**
     * Resize step: computes params from the touch point and does nothing if they are unchanged or
     * do not fit. Otherwise it stores the params without applying them, lays out the widget
     * content in the new cell rectangle, and animates the indicator there.
     */
    protected void dragWidgetTo(WidgetLayout widget, PointF point) {
        if (widget == null)
            return;
        GridLayoutParams layoutParams = findDropLayoutAt(widget, point);
        if ((layoutParams == null) || (widget.getGridLayoutParams().equals(layoutParams)))
            return;
        Rect bounds = getCurrentPage().getCellBounds(layoutParams);
        widget.setGridParams(layoutParams, false);
        widget.layoutContent(bounds.left, bounds.top, bounds.right, bounds.bottom);
        animateIndicatorToRect(bounds);
    }

    /**
     * With place true, it behaves as a release. Otherwise it ends the gesture at once: edges
     * cleared, indicator hidden, contrast restored with zero duration, and the end task run
     * synchronously. selectedWidget must not be null here.
     */
    public void handleDragState(boolean place) {
        if (place) {
            placeWidget(this.selectedWidget, this.hoverLayoutParams);
            return;
        }
        cancelPendingCallbacks();
        this.dropIndicator.setAlpha(0.0F);
        this.selectedWidget.animateContrast(0L);
        this.endAnimationTask.run();
    }

    /**
     * Like isSlotFree, but checks the live widget list of the current page and always skips the
     * selected widget.
     */
    protected boolean isFreeSpace(GridLayoutParams layoutParams) {
        for (int i = 0; ; i++) {
            if (i >= getWidgets2().size())
                return true;
            WidgetLayout widget = getWidgetAt(i);
            if ((getWidgets2().contains(this.selectedWidget)) && (widget.equals(this.selectedWidget)))
                continue;
            if (widget.overlapsGrid(layoutParams))
                return false;
        }
    }

    protected boolean isValidSwapSlot(GridLayoutParams layoutParams, boolean skipSelected, ArrayList widgets) {
        if ((isSlotFree(layoutParams, skipSelected, widgets)) && (isWithinGridBounds(layoutParams)))
            return true;
        return false;
    }

    /**
     * Same scan as findNearestSwapTarget, but it checks the current page's widgets with no
     * direction filter and leaves no list changed. Each call tests every cell against every
     * widget.
     */
    protected GridLayoutParams findFreeSlotFor(WidgetLayout widget) {
        if ((frozen) || (widget == null) || (widget.getGridLayoutParams() == null) || (getCurrentPage() == null))
            return null;
        ArrayList<GridLayoutParams> candidates = new ArrayList<>();
        Point numColumnsRows = Dashboard.getNumColumnsRows();
        for (int column = 0; column < numColumnsRows.x; column++) {
            for (int row = 0; row < numColumnsRows.y; row++) {
                GridLayoutParams candidate = new GridLayoutParams(column, row, widget.getGridLayoutParams().width, widget.getGridLayoutParams().height, getCurrentPage().getId(), GuopiActivity.orientation);
                if (isSlotAvailable(candidate))
                    candidates.add(candidate);
            }
        }
        RectF bounds = new RectF(widget.getX(), widget.getY(), widget.getX() + widget.getMeasuredWidth(), widget.getY() + widget.getMeasuredHeight());
        PointF center = new PointF();
        center.x = bounds.centerX();
        center.y = bounds.centerY();
        float bestDistance = Float.MAX_VALUE;
        GridLayoutParams best = null;
        for (GridLayoutParams candidate : candidates) {
            Rect slotBounds = getCurrentPage().getCellBounds(candidate);
            PointF slotCenter = new PointF();
            slotCenter.x = slotBounds.exactCenterX();
            slotCenter.y = slotBounds.exactCenterY();
            float distance = (float) Math.sqrt(Math.pow(center.x - slotCenter.x, 2.0D) + Math.pow(center.y - slotCenter.y, 2.0D));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    protected GridLayoutParams findFreeSlotInList(WidgetLayout widget, ArrayList widgets) {
        // Passing false means the dragged widget's slot must lie in the drag direction, and the
        // selected widget is not skipped.
        return findNearestSwapTarget(widget, false, widgets);
    }

    protected DashboardLayout getCurrentPage() {
        return dashboard.getCurrentPage();
    }

    // Starts or stops paging when the dragged widget is near the left or right edge
    protected void checkEdgeScroll(float x) {
        // Example: with a margin of 40, an x of 20 activates the left edge once, but only when a
        // previous page exists. It stays active until x leaves the margin.
        if (x < edgeScrollMargin) {
            if ((!leftEdgeActive) && (dashboard.hasPreviousPage())) {
                leftEdgeActive = true;
                notifyEdgeScroll(true, true);
                handler.postDelayed(hideEdgeTask, 800L);
            }
        } else if (leftEdgeActive) {
            // Leaving the margin ends the active edge and removes the pending tasks.
            cancelPendingCallbacks();
        }
        if (x > getRight() - edgeScrollMargin) {
            if ((!rightEdgeActive) && (dashboard.hasNextPage())) {
                rightEdgeActive = true;
                notifyEdgeScroll(false, true);
                handler.postDelayed(hideEdgeTask, 800L);
            }
        } else if (rightEdgeActive) {
            cancelPendingCallbacks();
        }
    }

    protected void notifyLayoutChanged(boolean changed) {
        if (this.dragListener != null)
            this.dragListener.onEditingChanged(changed);
    }

    protected boolean isSlotAvailable(GridLayoutParams layoutParams) {
        if ((isFreeSpace(layoutParams)) && (isWithinGridBounds(layoutParams)))
            return true;
        return false;
    }

    /**
     * Columns and rows needed to hold the manifest size: the ceiling of size over grid cell size,
     * at least 1. A width of 250 with cells 120 wide gives 2.08, so 3 columns. Without a manifest
     * the span is 1x1.
     */
    protected Point getWidgetSpan(WidgetLayout widget) {
        Point span = new Point(1, 1);
        if (widget.getWidgetManifest() != null) {
            span.x = Math.max(1, (int) FloatMath.ceil((float) widget.getWidgetManifest().width / Dashboard.getGridSize().width()));
            span.y = Math.max(1, (int) FloatMath.ceil((float) widget.getWidgetManifest().height / Dashboard.getGridSize().height()));
        }
        return span;
    }

    /**
     * The handler, listener and dashboard are dropped. Touch handling, placing and edge checks all
     * use them, so none of these may run afterwards.
     */
    public void clearReferences() {
        this.handler = null;
        this.dragListener = null;
        this.dashboard = null;
    }

    protected void notifyDragStateChanged(boolean state) {
        if (this.dragListener != null)
            this.dragListener.setForwardTouches(state);
    }

    /**
     * Example with 4 columns: column 2 with width 2 ends at 4 and fits, while width 3 ends at 5
     * and does not. Widths and heights below 1 are rejected.
     */
    protected boolean isWithinGridBounds(GridLayoutParams layoutParams) {
        if ((layoutParams.column >= 0) && (layoutParams.row >= 0) && (layoutParams.column + layoutParams.width <= getCurrentPage().getColumns()) && (layoutParams.row + layoutParams.height <= getCurrentPage().getRows()) && (layoutParams.width >= 1) && (layoutParams.height >= 1))
            return true;
        return false;
    }

    protected DashboardLayout getPageOfWidget(WidgetLayout widget) {
        DashboardLayout page = null;
        if ((widget != null) && (widget.gridParams != null))
            page = dashboard.getPage(widget.gridParams.page);
        return page;
    }

    protected void requestNextPage() {
        if (this.dragListener != null)
            this.dragListener.requestNextPage();
    }

    protected void moveIndicatorToLayout(GridLayoutParams layoutParams) {
        // Null is ignored, and an unchanged slot is ignored too, so repeated move events aimed at
        // the same slot do not restart the animation.
        if ((layoutParams == null) || (layoutParams.equals(this.hoverLayoutParams)))
            return;
        this.hoverLayoutParams = layoutParams;
        Rect bounds = getCurrentPage().getCellBounds(layoutParams);
        animateIndicatorTo(new Point(bounds.left, bounds.top));
    }

    protected void requestPreviousPage() {
        if (this.dragListener != null)
            this.dragListener.requestPreviousPage();
    }

    /**
     * Checks against the current page's widgets. The widget itself is skipped by equals, so it may
     * already be in that list.
     */
    protected boolean isNotOverlappingWidgets(WidgetLayout widget) {
        for (int i = 0; ; i++) {
            if (i >= getWidgets2().size())
                return true;
            if ((!getWidgetAt(i).equals(widget)) && (getWidgetAt(i).overlapsWidget(widget)))
                return false;
        }
    }

    /**
     * Must run after dropIndicator is set, since both ObjectAnimators target it. The two
     * ValueAnimators run linearly from 0 to 1, and their listeners turn the fraction into
     * rectangle updates.
     */
    protected void initAnimators() {
        this.touchOffset = new PointF();
        this.animStartRect = new Rect();
        this.animTargetRect = new Rect();
        this.currentRect = new Rect();
        this.resizeStartRect = new Rect();
        this.resizeTargetRect = new Rect();
        this.gridRect = new Rect();
        this.handler = new Handler();
        this.positionAnimator = new ObjectAnimator();
        this.positionAnimator.setTarget(this.dropIndicator);
        this.positionAnimator.setInterpolator(new LinearInterpolator());
        this.alphaAnimator = new ObjectAnimator();
        this.alphaAnimator.setTarget(this.dropIndicator);
        this.alphaAnimator.setPropertyName("alpha");
        this.alphaAnimator.setInterpolator(new DecelerateInterpolator());
        this.moveAnimator = new ValueAnimator();
        this.moveAnimator.setInterpolator(new LinearInterpolator());
        this.moveAnimator.setFloatValues(new float[]{0.0F, 1.0F});
        this.moveAnimator.addUpdateListener(new PositionAnimationListener(this));
        this.resizeAnimator = new ValueAnimator();
        this.resizeAnimator.setInterpolator(new LinearInterpolator());
        this.resizeAnimator.setFloatValues(new float[]{0.0F, 1.0F});
        this.resizeAnimator.addUpdateListener(new BoundsAnimationListener(this));
    }

    protected boolean canPlaceWidget(WidgetLayout widget) {
        if ((isNotOverlappingWidgets(widget)) && (fitsInGrid(widget)))
            return true;
        return false;
    }

    protected ArrayList getCurrentWidgetLayouts() {
        // A copy, so rearrangeAround can remove and reorder entries without changing the page's
        // own list. The widgets in it are the same objects, so setGridParams on them affects the
        // real widgets.
        return new ArrayList(getWidgets2());
    }

    public boolean isDragging() {
        return this.dragging;
    }

    protected boolean fitsInGrid(WidgetLayout widget) {
        return isWithinGridBounds(widget.gridParams);
    }

    /**
     * Needs touchDownPoint from the latest down. A press inside the bottom-right handle starts a
     * resize; any other press starts a move. In both cases the widget leaves its page and becomes
     * a child of this layout. The indicator is sized and placed over the widget's page bounds,
     * then faded in over 500 ms.
     */
    protected void startDrag(WidgetLayout widget) {
        notifyWidgetPicked(widget);
        this.dragging = true;
        Rect bounds = getCurrentPage().getWidgetBounds(widget);
        Rect resizeHandle = new Rect(bounds.right - TitleBarView.titleBarHeight, bounds.bottom - TitleBarView.titleBarHeight, bounds.right, bounds.bottom);
        if (resizeHandle.contains(Math.round(this.touchDownPoint.x), Math.round(this.touchDownPoint.y))) {
            this.touchOffset.x = (resizeHandle.right - this.touchDownPoint.x);
            this.touchOffset.y = (resizeHandle.bottom - this.touchDownPoint.y);
            getCurrentPage().removeWidget(widget);
            addView(widget);
            this.resizing = true;
            widget.resizeMode = DragState.RESIZE;
            this.currentRect = getCurrentPage().getWidgetBounds(widget);
            this.dropIndicator.setLayoutParams(new FrameLayout.LayoutParams(this.currentRect.width(), this.currentRect.height()));
            this.dropIndicator.layout(0, 0, this.currentRect.width(), this.currentRect.height());
            this.dropIndicator.setX(this.currentRect.left);
            this.dropIndicator.setY(this.currentRect.top);
        } else {
            this.touchOffset.x = (widget.getX() - this.touchDownPoint.x);
            this.touchOffset.y = (widget.getY() - this.touchDownPoint.y);
            getCurrentPage().removeWidget(widget);
            // Equal to the widget's earlier x and y, so it keeps its spot after removal from the
            // page and does not jump.
            widget.setX(this.touchDownPoint.x + this.touchOffset.x);
            widget.setY(this.touchDownPoint.y + this.touchOffset.y);
            addView(widget);
            widget.resizeMode = DragState.MOVE;
            Rect target = getCurrentPage().getWidgetBounds(widget);
            this.dropIndicator.setLayoutParams(new FrameLayout.LayoutParams(target.width(), target.height()));
            this.dropIndicator.layout(0, 0, target.width(), target.height());
            this.dropIndicator.setX(target.left);
            this.dropIndicator.setY(target.top);
        }
        this.alphaAnimator.cancel();
        this.alphaAnimator.setFloatValues(new float[]{1.0F});
        this.alphaAnimator.setDuration(500L);
        this.alphaAnimator.start();
    }

    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Releases the lock and snaps the indicator to the nearest free slot. If a release arrived
     * while frozen, it places the widget now.
     */
    public void finishDrag() {
        frozen = false;
        snapIndicatorTo(selectedWidget);
        if (pendingDrop) {
            pendingDrop = false;
            placeWidget(selectedWidget, hoverLayoutParams);
        }
    }

    /**
     * Finds the first spot for a new widget. Width defaults to 1 and height to half the page rows
     * (at least 1); the manifest overrides either when positive. Rows are stepped by the height
     * and columns one at a time. Example with 6 rows and no manifest height: heights 3, 2 and 1
     * are tried at rows 0,3, then 0,2,4, then every row. On failure the widget keeps the last
     * params it tried.
     */
    protected boolean findPlacement(WidgetLayout widget) {
        if (getCurrentPage() == null)
            return false;
        int rowSpan = Math.max(1, getCurrentPage().getRows() / 2);
        int columnSpan = 1;
        if (widget.getWidgetManifest() != null) {
            if (widget.getWidgetManifest().width > 0)
                columnSpan = getWidgetSpan(widget).x;
            if (widget.getWidgetManifest().height > 0)
                rowSpan = getWidgetSpan(widget).y;
        }
        GridLayoutParams layoutParams = new GridLayoutParams(0, 0, columnSpan, rowSpan, GuopiActivity.orientation);
        // Without a fixed manifest height, retry with ever smaller heights
        for (; rowSpan > 0; rowSpan--) {
            for (int row = 0; row < getCurrentPage().getRows(); row += rowSpan) {
                for (int column = 0; column < getCurrentPage().getColumns(); column++) {
                    layoutParams.column = column;
                    layoutParams.height = rowSpan;
                    layoutParams.row = row;
                    widget.setGridLayoutParams(layoutParams);
                    if (canPlaceWidget(widget))
                        return true;
                }
            }
            // A nonzero manifest height fixes the size, so only one pass is made.
            if ((widget.getWidgetManifest() != null) && (widget.getWidgetManifest().height != 0))
                break;
        }
        return false;
    }

    public void lockLayout() {
        frozen = true;
    }

    /**
     * Move step. If a free slot is at least as close as the nearest neighbour's slot, or there are
     * no neighbours, the indicator goes to the free slot. Otherwise the nearest neighbour is
     * pushed against the drag direction. The dragged widget gets a slot only if one then opens up;
     * if not, the push is undone and the free slot is used.
     */
    protected void rearrangeAround(WidgetLayout draggedWidget) {
        ArrayList otherWidgets = removeFromList(draggedWidget, getCurrentWidgetLayouts());
        ArrayList sortedWidgets = sortByDistance(draggedWidget, otherWidgets);
        GridLayoutParams freeSlot = findFreeSlotFor(draggedWidget);
        if ((sortedWidgets == null) || (sortedWidgets.size() == 0)) {
            moveIndicatorToLayout(freeSlot);
            return;
        }
        // With no free slot but some neighbours, the push path is taken.
        if ((freeSlot != null) && (distanceToLayout(draggedWidget, freeSlot) <= distanceToWidgetSlot(draggedWidget, (WidgetLayout) sortedWidgets.get(0)))) {
            moveIndicatorToLayout(freeSlot);
            return;
        }
        WidgetLayout nearestWidget = (WidgetLayout) sortedWidgets.get(0);
        GridLayoutParams pushedLayout = findNearestSwapTarget(nearestWidget, true, otherWidgets);
        if (pushedLayout == null)
            return;
        // trialWidgets is the same list as otherWidgets, since moveWidgetInList returns its
        // argument. The trial position is not applied yet.
        ArrayList trialWidgets = moveWidgetInList(nearestWidget, pushedLayout, false, otherWidgets);
        Log.d("LogMove", "LogMove Temp" + nearestWidget.widgetInstance.toString() + ":" + pushedLayout.toString());
        GridLayoutParams draggedLayout = findFreeSlotInList(draggedWidget, trialWidgets);
        if (draggedLayout != null) {
            // Commits the push found in the trial. The list is the same, so only the apply flag
            // changes.
            moveWidgetInList(nearestWidget, pushedLayout, true, otherWidgets);
            nearestWidget.syncGridLayout();
            Log.d("LogMove", "LogMove" + nearestWidget.widgetInstance.toString() + ":" + pushedLayout.toString());
            draggedWidget.setGridParams(draggedLayout, false);
            moveIndicatorToLayout(draggedLayout);
            return;
        }
        Log.d("LogMove", "LogMove bestEditLayout is null");
        // Puts the neighbour back at its own params without applying them. A null freeSlot is
        // ignored by moveIndicatorToLayout.
        moveWidgetInList(nearestWidget, nearestWidget.getGridLayoutParams(), false, otherWidgets);
        moveIndicatorToLayout(freeSlot);
    }

    /**
     * selectedWidget must not be null on entry.
     */
    protected void resetDrag() {
        this.idle = true;
        this.selectedWidget.resizeMode = DragState.NONE;
        this.dragging = false;
        this.longPressed = false;
        this.selectedWidget = null;
        this.hoverLayoutParams = null;
    }

    protected void snapIndicatorTo(WidgetLayout widget) {
        // Each findFreeSlotFor call rescans the whole grid, and no state changes between the
        // calls, so every call returns an equal slot.
        if ((findFreeSlotFor(widget) == null) || (findFreeSlotFor(widget).equals(this.hoverLayoutParams)))
            return;
        this.hoverLayoutParams = findFreeSlotFor(widget);
        Rect bounds = getCurrentPage().getCellBounds(findFreeSlotFor(widget));
        animateIndicatorTo(new Point(bounds.left, bounds.top));
    }

    public void showFullDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(ResourceUtils.getString(getContext(), R.string.dashboard_full_title));
        builder.setMessage(ResourceUtils.getString(getContext(), R.string.dashboard_full));
        builder.setPositiveButton(ResourceUtils.getString(getContext(), R.string.ok), new NoOpDialogListener(this));
        builder.show();
    }

    /**
     * Returns the current page's live list, so changes to it change the page. When there is no
     * page, a new empty list is returned.
     */
    protected ArrayList getWidgets2() {
        ArrayList widgets;
        if (getCurrentPage() != null) {
            widgets = getCurrentPage().getWidgets();
            return widgets;
        }
        widgets = new ArrayList();
        return widgets;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // A drag only starts when a page is present, no settle animation is running, and editing
        // is on.
        if ((getCurrentPage() != null) && (this.idle) && (this.editable)) {
            // Masks off the pointer index bits, leaving the action code.
            int action = 0xFF & event.getAction();
            event.getPointerCount();
            PointF touchPoint = new PointF(event.getX(0), event.getY(0));
            Point cell = getCurrentPage().coordToCell(event.getX(0), event.getY(0));
            if (action == MotionEvent.ACTION_DOWN) {
                this.resizing = false;
                this.touchDownPoint = touchPoint;
                this.touchDownTime = System.currentTimeMillis();
                WidgetLayout touchedWidget = getCurrentPage().findWidgetAt(cell);
                // A page that is horizontally offset is mid-scroll, and its cell lookup would not
                // match the touch, so the touch is ignored.
                if (getCurrentPage().getX() != 0.0F)
                    touchedWidget = null;
                if (touchedWidget != null) {
                    this.selectedWidget = touchedWidget;
                    this.selectedWidget.fadeContrast();
                    this.handler.removeCallbacks(this.longPressTask);
                    if (isOnResizeHandle(this.selectedWidget, touchPoint.x, touchPoint.y)) {
                        this.longPressTask.run();
                    } else {
                        // Dragging starts only after the touch is held for a moment
                        this.longPressed = true;
                        this.handler.postDelayed(this.longPressTask, 200L);
                    }
                }
            }
            if (this.selectedWidget != null) {
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.handler.removeCallbacks(this.longPressTask);
                        // A release while frozen, after the drag started, is deferred until
                        // finishDrag.
                        if ((this.frozen) && (!this.longPressed)) {
                            this.pendingDrop = true;
                            break;
                        }
                        // The press ended while longPressed was still set: contrast is animated
                        // back using the elapsed press time in ms, and the drag state resets
                        // without placing the widget.
                        if (this.longPressed) {
                            if (this.selectedWidget != null)
                                this.selectedWidget.animateContrast(System.currentTimeMillis() - this.touchDownTime);
                            resetDrag();
                            break;
                        }
                        placeWidget(this.selectedWidget, this.hoverLayoutParams);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (DragState.fromOrdinal(this.selectedWidget.resizeMode.ordinal())) {
                            case MOVE:
                                this.selectedWidget.setX(event.getX(0) + this.touchOffset.x);
                                this.selectedWidget.setY(event.getY(0) + this.touchOffset.y);
                                // On the first move after startup lastEvent is null, so
                                // verticalDelta keeps its previous value.
                                if (this.lastEvent != null)
                                    this.verticalDelta = (event.getY(0) - this.lastEvent.getY(0));
                                // Copied with obtain because the framework reuses delivered event
                                // objects.
                                this.lastEvent = MotionEvent.obtain(event);
                                rearrangeAround(this.selectedWidget);
                                checkEdgeScroll(event.getX(0));
                                break;
                            case RESIZE:
                                if (this.resizing) {
                                    // The right and bottom edges follow the finger plus the grip
                                    // offset, clamped to at least one grid cell. Example: with
                                    // cells 120 wide, left at 300 and the finger giving right 350,
                                    // the width of 50 is raised to 120, so right becomes 420.
                                    Rect bounds = getCurrentPage().getWidgetBounds(this.selectedWidget);
                                    bounds.right = Math.round(touchPoint.x + this.touchOffset.x);
                                    bounds.bottom = Math.round(touchPoint.y + this.touchOffset.y);
                                    Rect gridSize = Dashboard.getGridSize();
                                    if (bounds.width() < gridSize.width())
                                        bounds.right = (bounds.left + gridSize.width());
                                    if (bounds.height() < gridSize.height())
                                        bounds.bottom = (bounds.top + gridSize.height());
                                    GridLayoutParams layoutParams = this.selectedWidget.getGridLayoutParams();
                                    // Example with 4 columns: column 2 with width 2 reaches 4, so
                                    // the box may not grow wider than the widget's current cell
                                    // rectangle.
                                    if (layoutParams.column + layoutParams.width >= Dashboard.getNumColumnsRows().x) {
                                        Rect cellBounds = getCurrentPage().getCellBounds(layoutParams);
                                        if (bounds.width() > cellBounds.width())
                                            bounds.right = (bounds.left + cellBounds.width());
                                    }
                                    resizeWidgetToRect(this.selectedWidget, bounds);
                                    dragWidgetTo(this.selectedWidget, touchPoint);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // A gesture is consumed once a widget is selected, even if that happened on an
                // earlier event.
                handled = true;
            }
        }
        return handled;
    }

    public void setListener(WidgetViewCallbacks listener) {
        this.dragListener = listener;
    }

    public void setNewWidgetInfo(WidgetCatalogue2 widgetInfo) {
        this.newWidgetInfo = widgetInfo;
    }
}
