/*
 * Bottom shelf view that lays out a status overlay, the left app dashboard and five image buttons,
 * and slides those buttons between the ShelfState values. setState records the old and new state,
 * then either lays the buttons out at once or runs the 300 ms slide animator. That animator's
 * listeners call layoutForTransition, then AnimationUpdater on each frame, then layoutForState.
 * While an item is dragged, the shelf acts as a drop target: its info and trash rectangles,
 * computed in onLayout, decide the highlighting and the drop result. The listener, the current
 * page and the left dashboard are static, so every instance shares them and release clears them.
 */
package com.obsadex.android.guopi.ads;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.common.RectUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutItem;
import com.obsadex.android.guopi.core.ButtonState;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.core.ImageButton2;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.guopi.core.SliderOverlay;
import com.obsadex.android.guopi.drag.AreaDropTarget;
import com.obsadex.android.guopi.drag.DragItem;
import com.obsadex.android.guopi.drag.DragLayer;
import com.obsadex.android.guopi.drag.DropResult;
import com.obsadex.android.guopi.drag.DropTarget;
import com.obsadex.android.guopi.drag.ResultDropTarget;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ShelfLayout extends FrameLayout implements AreaDropTarget, ResultDropTarget {

	/**
	 * WidgetToggleClick sets forceWidgets on every click and keeps showApps opposite to
	 * widgetMode.
	 */
	public static boolean forceWidgets;
	public static boolean showApps;
	static boolean widgetMode;

	/**
	 * Static, so the last setListener call on any instance wins, and release on any instance
	 * clears it for all of them.
	 */
	private static ShelfListener listener;
	/**
	 * Page shown by the dashboards; it is static, shared between instances, and cleared both in
	 * the constructor and in release.
	 */
	private static Page currentDashboard;

	/**
	 * Public static handle on the left dashboard; each constructor replaces it with that
	 * instance's new view.
	 */
	public static LaunchableAppShelfView leftDashboard;
	private LaunchableAppShelfView  folderDashboard;
	private SliderOverlay statusBar;
	private ImageButton2 trashButton;
	private ImageButton2 infoButton;
	private ImageButton2 dashboardButton;
	private ImageButton2 addButton;
	private ImageButton2 gestureButton;
	private Rect infoRect;
	private Rect trashRect;
	private Rect dashboardRect;
	private Rect leftDashboardRect;

	private ValueAnimator slideAnimator;
	private ObjectAnimator yAnimator;
	private Handler handler;
	private boolean ready;

	/**
	 * startY is the target of animateIn, and animateOut captures the Y it started from, so
	 * animateIn brings the shelf back to that spot.
	 */
	protected float startY;
	protected float endY;
	private boolean touchingInfo;
	private boolean touchingTrash;
	private int buttonWidth;
	/**
	 * Resting Y of a shown button (peek height above the root view's bottom) and of a hidden one
	 * (the root view's bottom); both are set in onLayout.
	 */
	int shownY;
	int hiddenY;

	/**
	 * Maps each ShelfState to the list of buttons visible in it. AnimationUpdater and the layout
	 * methods read it, and release sets it to null.
	 */
	HashMap stateButtons;
	private ArrayList cachedRects;

	/**
	 * Bounds for the button width search in onLayout, chosen by orientation; nothing in this class
	 * assigns them.
	 */
	public static int maxWidthLarge;
	public static int maxWidthSmall;
	public static int buttonWidthLarge;
	public static int buttonWidthSmall;
	/**
	 * Extra vertical shift applied to the status overlay's top edge in onLayout.
	 */
	public static int offsetY;

	/**
	 * Starting from NONE to APPS means the first layoutForState hides the two NONE buttons missing
	 * from APPS, info and trash, and puts every APPS button at shownY.
	 */
	ShelfState previousState = ShelfState.NONE;
	ShelfState state = ShelfState.APPS;

	private boolean dragRegistered;
	private boolean dragEnabled;

	/**
	 * These are created by the field initialisers, which run before the constructor body calls
	 * initViews, so they already exist when the slide animator is configured.
	 */
	private ValueAnimator.AnimatorUpdateListener updateListener = new AnimationUpdater(this);
	private Animator.AnimatorListener animatorListener = new AnimationStateListener(this);

    /**
     * Static, so click handlers can report a close without holding an instance; it does nothing
     * until a listener is set.
     */
    public static void notifyShelfEvent() {
        if (listener != null) {
            listener.onShelfClosed();
        }
    }

    public ShelfLayout(Context context) {
        super(context);

        // Clears the shared page for every instance, since the field is static.
        currentDashboard = null;
        ready = true;
        startY = 0;
        endY = 0;
        dragRegistered = false;
        dragEnabled = true;
        touchingInfo = false;
        touchingTrash = false;

        initViews();
    }

    // Views that belong to both the previous and the current state are left in place
    void setViewY(View view, float y) {
        // For example, going from APPS to APPS_DRAGGING, gestureButton is in both lists and stays
        // put, while dashboard and add are moved.
        if (!((ArrayList) stateButtons.get(previousState)).contains(view) || !((ArrayList) stateButtons.get(state)).contains(view)) {
            view.setY(y);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        // Uses the same membership test as setViewY, so shared buttons keep their visibility
        // through a state change.
        if (!((ArrayList) stateButtons.get(previousState)).contains(view) || !((ArrayList) stateButtons.get(state)).contains(view)) {
            view.setVisibility(visibility);
        }
    }

    public void notifyAppSelected(LaunchableAppFolderInfo item) {
        if (listener != null) {
            listener.onShelfAppSelected(item);
        }
    }

    private void setState(ShelfState newState, boolean animate) {
        // A request for the state already held is ignored, so after a change previousState differs
        // from state and no slide restarts.
        if (state != newState) {
            previousState = state;
            state = newState;

            GuopiActivity.logMessage("SHELF", "From: " + previousState + ", to: " + state);

            applyState(animate);
        }
    }

    private void applyState(boolean animate) {
        // Without animation the buttons jump to their resting places. Otherwise the animator is
        // cancelled first; cancelling a running slide fires onAnimationEnd, which lays out the
        // newly set states before start calls layoutForTransition and the value restarts at 0.
        if (!animate) {
            layoutForState();
        }
        else {
            slideAnimator.cancel();
            slideAnimator.start();
        }
    }

    public static void invalidateDashboard() {
        if (leftDashboard != null) {
            leftDashboard.invalidate();
        }
    }

    public static void refreshLeftDashboard() {
        // Both the view and a page are needed; a call made before a page is set is ignored.
        if (leftDashboard != null && currentDashboard != null) {
            leftDashboard.setDashboard_left(currentDashboard);
        }
    }

    private void registerDrag() {
        // Registers with the drag layer of the RootView above, at most once. It is called from
        // both onAttachedToWindow and onLayout, so a later layout pass retries if no RootView was
        // found at attach time.
        if (!dragRegistered && getDragRenderer() != null) {
            dragRegistered = true;

            getDragRenderer().registerTarget(this);
        }
    }

    private void initViews() {
        infoRect = new Rect();
        trashRect = new Rect();
        dashboardRect = new Rect();
        leftDashboardRect = new Rect();
        handler = new Handler();
        // Runs from 0 to 1 over 300 ms; AnimationUpdater multiplies this value by the peek height
        // to place the buttons.
        slideAnimator = new ValueAnimator();
        slideAnimator.setFloatValues(0, 1);
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(updateListener);
        slideAnimator.addListener(animatorListener);
        // Moves the whole shelf through its y property; animateIn and animateOut each set its
        // values anew.
        yAnimator = new ObjectAnimator();
        yAnimator.setTarget(this);

        // FrameLayout draws children in the order they were added, so info and trash draw over add
        // and dashboard, which share their frames, and the status overlay lies underneath.
        statusBar = new SliderOverlay(getContext());
        statusBar.setLayoutParams(LayoutParamsFactory.matchParams());
        addView(statusBar);

        leftDashboard = new LaunchableAppShelfView(getContext());
        leftDashboard.setLayoutParams(LayoutParamsFactory.matchParams());
        leftDashboard.setListener(new ShelfAppListener(this));
        addView(leftDashboard);

        gestureButton = new ImageButton2(getContext());
        gestureButton.setImageResources(R.drawable.direction_normal, R.drawable.direction_highlighted, R.drawable.direction_disabled);
        gestureButton.setLayoutParams(LayoutParamsFactory.wrapParams());
        addView(gestureButton);

        dashboardButton = new ImageButton2(getContext());
        dashboardButton.setImageResources(R.drawable.dashboard_normal, R.drawable.dashboard_highlighted, R.drawable.dashboard_disabled);
        dashboardButton.setLayoutParams(LayoutParamsFactory.wrapParams());
        dashboardButton.setOnClickListener(new ShelfDismissClick(this));
        addView(dashboardButton);

        infoButton = new ImageButton2(getContext());
        infoButton.setImageResources(R.drawable.information_normal, R.drawable.information_highlighted, R.drawable.information_disabled);
        infoButton.setLayoutParams(LayoutParamsFactory.wrapParams());
        // Starts at the root view's bottom, out of sight, until layoutForState places it.
        infoButton.setY(RootView.getViewHeight());
        addView(infoButton);

        addButton = new ImageButton2(getContext());
        addButton.setImageResources(R.drawable.widget_add_gear_normal, R.drawable.widget_add_highlighted, R.drawable.widget_add_gear_normal);
        addButton.setLayoutParams(LayoutParamsFactory.wrapParams());
        addButton.setY(RootView.getViewHeight());
        addButton.setOnClickListener(new WidgetToggleClick(this));
        addView(addButton);

        trashButton = new ImageButton2(getContext());
        trashButton.setImageResources(R.drawable.trash_normal, R.drawable.trash_highlighted, R.drawable.trash_disabled);
        trashButton.setLayoutParams(LayoutParamsFactory.wrapParams());
        trashButton.setY(RootView.getViewHeight());
        addView(trashButton);

        // Buttons per state: APPS shows dashboard, gesture and add. APPS_DRAGGING swaps dashboard
        // and add for info and trash. NONE lists all five, so leaving NONE hides info and trash.
        stateButtons = new HashMap();

        ArrayList noneButtons = new ArrayList();
        noneButtons.add(gestureButton);
        noneButtons.add(dashboardButton);
        noneButtons.add(addButton);
        noneButtons.add(trashButton);
        noneButtons.add(infoButton);
        stateButtons.put(ShelfState.NONE, noneButtons);

        ArrayList appsButtons = new ArrayList();
        appsButtons.add(dashboardButton);
        appsButtons.add(gestureButton);
        appsButtons.add(addButton);
        stateButtons.put(ShelfState.APPS, appsButtons);

        ArrayList draggingButtons = new ArrayList();
        draggingButtons.add(infoButton);
        draggingButtons.add(trashButton);
        draggingButtons.add(gestureButton);
        stateButtons.put(ShelfState.APPS_DRAGGING, draggingButtons);
    }

    /**
     * Sets the resting layout: outgoing buttons are hidden at hiddenY, then incoming ones are
     * shown at shownY. Shared buttons keep their visibility.
     */
    final void layoutForState() {
        Iterator previousButtonsIt = ((ArrayList) stateButtons.get(previousState)).iterator();
        Iterator currentButtonsIt = ((ArrayList) stateButtons.get(state)).iterator();

        while (previousButtonsIt.hasNext()) {
            View view = (View) previousButtonsIt.next();

            // A button is hidden at hiddenY only if the new state lacks it; a shared button is
            // then set to shownY by the second loop.
            setViewVisibility(view, INVISIBLE);
            setViewY(view, hiddenY);
        }

        while (currentButtonsIt.hasNext()) {
            View view = (View) currentButtonsIt.next();

            setViewVisibility(view, VISIBLE);
            // At rest every button of the state stands at shownY, shared ones too: initViews put the
            // gear at the view height of the last RootView (not yet 0 when the activity is recreated)
            view.setY(shownY);
        }
    }

    /**
     * Sets the start positions for a slide: outgoing buttons are made visible at shownY and
     * incoming ones visible at hiddenY, ready for AnimationUpdater; shared buttons are left where
     * they are.
     */
    final void layoutForTransition() {
        Iterator previousButtonsIt = ((ArrayList) stateButtons.get(previousState)).iterator();
        Iterator currentButtonsIt = ((ArrayList) stateButtons.get(state)).iterator();

        while (previousButtonsIt.hasNext()) {
            View view = (View) previousButtonsIt.next();

            setViewVisibility(view, VISIBLE);
            setViewY(view, shownY);
        }

        while (currentButtonsIt.hasNext()) {
            View view = (View) currentButtonsIt.next();

            setViewVisibility(view, VISIBLE);
            setViewY(view, hiddenY);
        }
    }

    private void updateTouchStates() {
        // Info is checked first; both buttons return to NORMAL only when neither flag is set.
        if (touchingInfo) {
            infoButton.setState(ButtonState.TOUCHING);
        }
        else if (touchingTrash) {
            trashButton.setState(ButtonState.TOUCHING);
        }
        else {
            infoButton.setState(ButtonState.NORMAL);
            trashButton.setState(ButtonState.NORMAL);
        }
    }

    /**
     * Slides the shelf to startY after the given delay, decelerating, and returns the 600 ms
     * duration. With startY still 0 from the constructor, the shelf moves to y 0.
     */
    public long animateIn(long delay) {
        yAnimator.cancel();
        yAnimator.setStartDelay(delay);

        PropertyValuesHolder pvh[] = new PropertyValuesHolder[1];
        // Only an end value is given, so the animator starts from the shelf's current y.
        pvh[0] = PropertyValuesHolder.ofFloat("y", new float[]{startY});

        yAnimator.setValues(pvh);
        yAnimator.setDuration(600);
        yAnimator.setInterpolator(new DecelerateInterpolator());

        yAnimator.start();

        return 600;
    }

    @Override
    public void onDragOver(DragItem item, Rect rect) {
        // Info reacts only to ShortcutItem sources. Trash reacts to any source except a
        // LaunchableAppFolderInfo without a linked id, which leaves both flags unchanged. A null
        // rect, or one outside both areas, clears both flags.
        if (item.getSource() instanceof ShortcutItem && rect != null && Rect.intersects(infoRect, rect)) {
            touchingInfo = true;
        }
        else if (rect != null && Rect.intersects(trashRect, rect)) {
            if (item.getSource() instanceof LaunchableAppFolderInfo) {
                if (((LaunchableAppFolderInfo) item.getSource()).hasLinkedId()) {
                    touchingTrash = true;
                }
            }
            else {
                touchingTrash = true;
            }
        }
        else {
            touchingInfo = false;
            touchingTrash = false;
        }
        updateTouchStates();
    }

    /**
     * Affects only the dashboard and add buttons; the gesture, info and trash buttons keep their
     * state.
     */
    public void setButtonsEnabled(boolean enabled) {
        dashboardButton.setEnabled(enabled);
        addButton.setEnabled(enabled);
    }

    @Override
    public boolean acceptsDrop(DragItem dragItem) {
        // Accepts every ShortcutItem and only those LaunchableAppFolderInfo items that have a
        // linked id; anything else returns false.
        if (dragItem.getSource() instanceof ShortcutItem || (dragItem.getSource() instanceof LaunchableAppFolderInfo &&
                                                             ((LaunchableAppFolderInfo) dragItem.getSource()).hasLinkedId())) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean isPreferredOver(DropTarget target) {
        // Claims priority over every other target.
        return true;
    }

    public void destroy() {
        release();

    }

    @Override
    public void onEnterTarget(DragItem item) {
        // Entering the shelf while dragging slides in info and trash in place of dashboard and
        // add.
        setState(ShelfState.APPS_DRAGGING, true);
    }

    @Override
    public void onDragEnter(DragItem item, Rect rect) {
    }

    protected void release() {
        // Teardown order: views detached, map cleared, animator stopped and stripped of listeners,
        // buttons recycled. Layout and setState must not run afterwards, since the fields they use
        // are null.
        handler = null;

        removeAllViews();

        stateButtons.clear();
        stateButtons = null;

        slideAnimator.cancel();
        slideAnimator.removeAllListeners();
        slideAnimator.removeAllUpdateListeners();
        slideAnimator = null;

        trashButton.recycle();
        trashButton = null;
        infoButton.recycle();
        infoButton = null;
        addButton.recycle();
        addButton = null;
        dashboardButton.recycle();
        dashboardButton = null;

        if (folderDashboard != null) {
            folderDashboard.release();
            folderDashboard = null;
        }

        // leftDashboard is static: both shelves (RootView.mainPanel and leftPanel) release it
        if (leftDashboard != null) {
            leftDashboard.release();
        }
        leftDashboard = null;

        currentDashboard = null;
        // Clears the static listener, which also removes it for any other shelf instance.
        listener = null;
    }

    @Override
    public void onExitTarget(DragItem item) {
        setState(ShelfState.APPS, true);

        touchingInfo = false;
        touchingTrash = false;

        updateTouchStates();
    }

    @Override
    public void onDragExit(DragItem item, Rect rect) {
        touchingInfo = false;
        touchingTrash = false;

        updateTouchStates();

    }

    @Override
    public DropResult resolveDrop(DragItem item, Rect rect) {
        // Info is tested before trash, and a rect touching neither gives a null result. On a
        // match, the dragged item's bounds are centred on that button's area, so the item lands
        // there.
        DropResult result = null;

        if (Rect.intersects(infoRect, rect)) {
            result = new DropResult(this);
            result.setCustomRect(RectUtils.centerRect(infoRect, item.getBounds()));
            // String keys read by the code that handles the DropResult; neither one carries a
            // value.
            result.addMessage("APPINFO", null);
        }
        else if (Rect.intersects(trashRect, rect)) {
            result = new DropResult(this);
            result.setCustomRect(RectUtils.centerRect(trashRect, item.getBounds()));
            result.addMessage("UNINSTALL", null);
        }

        return result;
    }

    protected void onOpening() {
    }

    protected void onClosing() {
    }

    public void open() {
        onOpening();

    }

    @Override
    public boolean isDropEnabled() {
        return dragEnabled;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    /**
     * Duration in ms of the buttons' slide between shelf states.
     */
    public long getDuration() {
        return slideAnimator.getDuration();
    }

    protected DragLayer getDragRenderer() {
        // Walks up the parents to the nearest RootView and asks it for its drag layer; returns
        // null when the view is detached or not inside a RootView.
        ViewParent parent;

        parent = getParent();

        while (parent != null) {
            if (parent instanceof RootView) {
                RootView rootView = (RootView) parent;

                return (rootView != null) ? rootView.getDragRenderer() : null;
            }
            parent = parent.getParent();
        }

        return null;
    }

    public ImageButton2 getGestureButton() {
        return gestureButton;
    }

    @Override
    public Rect getDropRect() {
        return null;
    }

    @Override
    public ArrayList getDropTargets() {
        // One list is reused and refilled on each call, so callers get the current infoRect and
        // trashRect objects, which onLayout updates in place.
        if (cachedRects == null) {
            cachedRects = new ArrayList();
        }

        cachedRects.clear();
        cachedRects.add(infoRect);
        cachedRects.add(trashRect);

        return cachedRects;
    }

    public void refreshFolder() {
        if (folderDashboard != null) {
            folderDashboard.invalidate();
        }
    }

    public void bindFolder() {
        // Applies the shared page only if one is set, then prunes the items even when none is.
        if (folderDashboard != null) {
            if (currentDashboard != null) {
                folderDashboard.setDashboard(currentDashboard);
            }

            folderDashboard.pruneItems();
        }
    }

    public void resetDashboard() {
        onClosing();

    }

    public long animateInImmediate() {
        return animateIn(0);
    }

    public long animateOut() {
        // Saves the current y in startY so animateIn can return here, then drops the shelf by its
        // peek height, the bottom bar height and one pixel; for example, y 1000, peek 120 and bar
        // 48 give endY 1169.
        startY = getY();
        endY = startY + 1 + RootView.peekHeight + RootView.bottomBarHeight;

        yAnimator.cancel();
        yAnimator.setStartDelay(0);

        PropertyValuesHolder pvh[] = new PropertyValuesHolder[1];
        pvh[0] = PropertyValuesHolder.ofFloat("y", new float[]{endY});

        yAnimator.setValues(pvh);
        yAnimator.setDuration(400);
        yAnimator.setInterpolator(new AccelerateInterpolator(2));

        yAnimator.start();

        return 400;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        registerDrag();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        registerDrag();

        int maxWidth;

        // The button width starts at the base width for the orientation and may grow up to the
        // maximum for that orientation.
        if (GuopiActivity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonWidth = buttonWidthLarge;
            maxWidth = maxWidthLarge;
        }
        else {
            buttonWidth = buttonWidthSmall;
            maxWidth = maxWidthSmall;
        }

        // Width of one slot plus its gap, the unit the remaining space is fitted to.
        float usablePitch = LaunchableAppShelfView.slotSize + LaunchableAppShelfView.slotGap;

        // Widen the buttons until the remaining width holds a whole number of slots
        boolean signaled = false;
        while (!signaled && buttonWidth <= maxWidth) {

            // Three button widths are reserved. For example, a width of 1080, pitch 100 and
            // buttonWidth 200 leave 480, which is 80 past 400, so the width grows until 226 leaves
            // 402 and the loop stops. If nothing fits, the loop ends once buttonWidth passes
            // maxWidth.
            float usableWidth = (float) ((right - left - buttonWidth * 3));
            int escapeOffset = (int) (Math.floor(usableWidth / usablePitch) * usablePitch);

            if (Math.abs(escapeOffset - usableWidth) < 4) {
                signaled = true;
            }
            else {
                buttonWidth++;
            }
        }

        // Both values follow the root view's current height, so they are refreshed on every layout
        // pass.
        shownY = RootView.getViewHeight() - RootView.peekHeight;
        hiddenY = RootView.getViewHeight();

        statusBar.setPosition(buttonWidth, false);
        // The top edge is the view height plus one, minus peekHeight, then moved by offsetY.
        statusBar.layout(left, bottom - top + 1 - RootView.peekHeight + offsetY, right, bottom);
        leftDashboard.layout(buttonWidth / 5 + left, bottom - RootView.peekHeight, (right - buttonWidth) / 2, bottom);
        // Dashboard and trash share the right edge, add and info share the span around three
        // quarters of the width, and gesture is centred. For example, right 1080 and buttonWidth
        // 226 put add from 810-169=641 to 810+56=866.
        dashboardButton.layout(right - buttonWidth, bottom - RootView.peekHeight, right, bottom);
        gestureButton.layout((right - buttonWidth) / 2, bottom - RootView.peekHeight, (right + buttonWidth) / 2, bottom);
        addButton.layout(3 * right / 4 - 3 * buttonWidth / 4, bottom - RootView.peekHeight, 3 * right / 4 + buttonWidth / 4, bottom);
        infoButton.layout(3 * right / 4 - 3 * buttonWidth / 4, bottom - RootView.peekHeight, 3 * right / 4 + buttonWidth / 4, bottom);
        trashButton.layout(right - buttonWidth, bottom - RootView.peekHeight, right, bottom);

        // The drop areas copy the info and trash button frames, so hit tests match what is drawn.
        // dashboardRect and leftDashboardRect cover the strip to the right and to the left of the
        // gesture button.
        infoRect.left = 3 * right / 4 - (3 * buttonWidth / 4);
        infoRect.top = bottom - RootView.peekHeight;
        infoRect.right = 3 * right / 4 + (buttonWidth / 4);
        infoRect.bottom = bottom;

        trashRect.left = right - buttonWidth;
        trashRect.top = bottom - RootView.peekHeight;
        trashRect.right = right;
        trashRect.bottom = bottom;

        dashboardRect.left = (right + buttonWidth) / 2;
        dashboardRect.top = bottom - RootView.peekHeight;
        dashboardRect.right = right;
        dashboardRect.bottom = bottom;

        leftDashboardRect.left = 0;
        leftDashboardRect.top = bottom - RootView.peekHeight;
        leftDashboardRect.right = (right - buttonWidth) / 2;
        leftDashboardRect.bottom = bottom;

        // Only a changed frame resets the buttons to the resting layout, so a pass with the same
        // bounds leaves a running slide's positions alone.
        if (changed) {
            layoutForState();
        }
    }

    public void setCurrentDashboard(Page dashboard) {


        // The folder overloads do nothing while folderDashboard is null; otherwise they store the
        // page in the static currentDashboard.
        if (dashboard != null && this.folderDashboard != null) {
            currentDashboard = dashboard;
            folderDashboard.setDashboard(currentDashboard);
        }
    }

    public void setCurrentDashboard(Dashboard dashboard) {
        if (dashboard != null && this.folderDashboard != null) {
            // Stores the page, but hands the Dashboard object itself to the folder view.
            currentDashboard = dashboard.getDashboard();
            folderDashboard.setDashboard(dashboard);
        }
    }

    public void setCurrentDashboard_left(Page dashboard) {

        if (dashboard != null) {
            currentDashboard = dashboard;
            // The Page overload calls setDashboard, while the Dashboard overload and
            // refreshLeftDashboard call setDashboard_left.
            leftDashboard.setDashboard(currentDashboard);
        }
    }

    public void setCurrentDashboard_left(Dashboard dashboard) {

        if (dashboard != null) {
            currentDashboard = dashboard.getDashboard();
            leftDashboard.setDashboard_left(dashboard);
        }
    }

    public void setFolderIsOpen(boolean isOpen) {
        if (folderDashboard != null) {
            folderDashboard.setFolderIsOpen(isOpen);
        }
    }

    public void setFolderIsOpen_left(boolean isOpen) {
        leftDashboard.setFolderIsOpen(isOpen);
    }


    public void setListener(ShelfListener listener) {
        // Assigns the static field through the instance, so it replaces the listener for every
        // shelf.
        this.listener = listener;
    }
}
