package com.obsadex.android.guopi.appwidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.obsadex.android.common.ViewCapture;
import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.core.RootView;
import com.obsadex.android.pager.PagingScroller;

/**
 * Overlay that slides a popup menu in over the widget layout being edited and
 * clips it to the bounds of that layout.
 */
public class DashboardLayoutView extends FrameLayout {
  /**
   * Package-private so HideMenuRunnable, MenuSelectionListener and SwipeCallbacks can read and
   * reset these.
   */
  PopupMenuView menuView;
  TitleBarButton clickedButton;
  WidgetLayout widgetLayout;

  /** Listener to receive notifications when the menu overlay is dismissed. */
  private DashboardLayoutListener dismissListener;

  /** The dashboard associated with the currently edited widget. */
  private Dashboard dashboard;

  /** Animation helper that slides the menu UI in and out. */
  private ObjectAnimator slideAnimator;
  private Handler handler;

  /** Bounding boxes used to define where the menu view will be drawn. */
  private Rect layoutRect;
  private Rect menuRect;
  private Rect visibleRect;

  //Parent container for the menu, used to restrict its drawn bounds
  FrameLayout clipContainer;

  private PagingScroller scroller;

  private float dragOffset = 0f;

  /** Tracks whether or not the menu is currently being dragged. */
  boolean dragging = false;

  /** Tracks whether or not the current touch is scrolling the menu. */
  private boolean touchStartedInside = false;

  /** Runnable that hides and orphans the menu view. */
  private Runnable hideRunnable = new HideMenuRunnable(this);

  /** Callback that catches item selection from the menu. */
  private MenuItemListener itemListener = new MenuSelectionListener(this);

  public DashboardLayoutView(Context context) {
    super(context);
    initViews();
  }

  /** Fires a notification to the listener that the popup menu has been hidden. */
  final void notifyDismiss() {
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  } //notifyDismiss

  /**
   * Checks whether a supplied point lies within the boundaries of the popup
   * menu.
   * 
   * @param point
   *          the point to test
   * @return {@code true} if the point lies inside the menu; {@code false}
   *         otherwise
   */
  private boolean isInsideMenu(PointF point) {
    // Rect.contains includes the left and top edges but excludes right and bottom; coordinates are
    // truncated to int first.
    return menuRect.contains((int) point.x, (int) point.y);
  } //isInsideMenu

  /** Initialises all the child views that make up the menu view. */
  private void initViews() {
    // Starts hidden, because showWidget only acts while this view is INVISIBLE.
    setVisibility(View.INVISIBLE);

    menuRect = new Rect();
    visibleRect = new Rect();
    layoutRect = new Rect();
    handler = new Handler();
    clipContainer = new FrameLayout(getContext());
    menuView = new PopupMenuView(getContext());
    menuView.setListener(itemListener);
    // The menu always lives inside clipContainer. clipContainer itself is attached to this view
    // only while the menu is shown.
    clipContainer.addView(menuView);

    //Set up the animators that will move the menu on/off screen
    slideAnimator = new ObjectAnimator();
    slideAnimator.setTarget(menuView);
    // The animator drives the menu's "y" property, the same value setY and the scroller callbacks
    // change.
    slideAnimator.setPropertyName("y");

    scroller = new PagingScroller();
    scroller.attachContext(getContext());
    // Only the horizontal axis is enabled. onTouchEvent feeds touch y in as x, and SwipeCallbacks
    // applies the resulting x as the menu's y.
    scroller.setAxesEnabled(true, false);
    scroller.setCallback(new SwipeCallbacks(this));
  } //initViews

  /**
   * Checks whether the vertical dimension of the menu view is big enough for
   * its content to fit comfortably. If not, the menu will need to scroll and
   * the appropriate gestures must be activated.
   * 
   * @return {@code true} if the menu can scroll vertically; {@code false}
   *         otherwise
   */
  private boolean isScrollable() {
    // True when the rows (menu height minus title bar) are taller than the visible menu rect, e.g.
    // 5 rows of 40 = 200 against 150.
    return menuView != null && menuView.getMenuHeight() -
        TitleBarView.titleBarBottom > menuRect.height();
  } //isScrollable

  /**
   * Sets up the parameters the scroller will use to control the menu drag
   * gesture(s). Called on every layout.
   */
  private void configureScroller() {
    // Runs on every layout, so the range follows the current menu height and menuRect.
    final float viewHeight = RootView.getViewHeight();

    scroller.setScrollScale(viewHeight * 0.25f, 0);
    scroller.setYLimits(viewHeight * 0.25f, 0);
    scroller.setSnapRange(viewHeight * 0.5f, viewHeight * 1.5f);

    float top = -TitleBarView.titleBarBottom;
    float bottom = 0;

    if (isScrollable()) {
      bottom = menuView.getMenuHeight() - menuRect.height();
    } else {
      bottom = top;
    } //if

    // Example: title bar 48, five rows of 40 (menu height 248), menuRect height 150 gives -98 and
    // -48. That is 50 pixels of travel, the rows that do not fit.
    scroller.setScrollRange(-bottom, -TitleBarView.titleBarBottom);
  } //configureScroller

  /**
   * @param distance
   *          the distance the menu must travel to fully show or hide
   *          itself
   * @return the appropriate duration in milliseconds for the required
   *         animation
   */
  protected long computeDuration(float distance) {
    final float magic = 1000;
    float rampDistance = Math.max(getMeasuredWidth(), getMeasuredHeight());
    // Time is proportional to distance over the larger measured side, 1000 ms per full side. For
    // example, 240 on a 1080 side gives 222 ms, raised to 350 below.
    long duration = (long) (magic * distance / rampDistance);

    return Math.max(duration, 350);
  } //computeDuration

  //----------------------------------------------------------------------------
  // Public API
  //----------------------------------------------------------------------------

  /**
   * Parents the menu view over the currently selected widget and makes the menu
   * visible, animating the transition as needed.
   * 
   * @param view
   *          the widget layout the menu belongs to
   */
  public void showWidget(WidgetLayout view) {
    // Ignored for null or while already showing, so clipContainer is never added twice. addView
    // throws for a child that already has a parent.
    if (view != null && getVisibility() == View.INVISIBLE) {
      dragging = false;
      widgetLayout = view;
      menuView.setWidgetLayout(widgetLayout);

      //Animate the menu gliding on from the top of the widget
      int menuHeight = menuView.getMenuHeight();
      // Starts a full menu height above the clip and slides to -titleBarBottom. There the
      // title-bar part sits above the clip and the first row at its top.
      menuView.setY(-menuHeight);

      long duration = computeDuration(menuHeight);
      slideAnimator.cancel();
      slideAnimator.setDuration(duration);
      slideAnimator.setFloatValues(-TitleBarView.titleBarBottom);
      slideAnimator.setInterpolator(new OvershootInterpolator(0.75f));
      slideAnimator.start();

      //Let the widget layout animate alongside the menu
      widgetLayout.animateChromeShow(duration);

      //Pull up the menu view
      setVisibility(View.VISIBLE);
      // Removed again by HideMenuRunnable, which also makes this view INVISIBLE so showWidget can
      // run again.
      addView(clipContainer);
    } //if
  } //showWidget

  /** Hides the menu and returns control to the widget. */
  public void hideMenu(boolean animated) {
    //Animate the menu moving back above the screen
    int menuHeight = menuView.getMenuHeight();

    //widgetLayout may already have been cleared
    if (widgetLayout != null) {
      // Without animation, the hide step runs at once, before the chrome hide is started.
      if (!animated) {
        menuView.setY(-menuHeight);
        hideRunnable.run();
        widgetLayout.animateChromeHide(0);
      } else {
        long duration = computeDuration(menuHeight);
        slideAnimator.cancel();
        // The slide ends 200 ms before the chrome animation, and the hide step runs 100 ms after
        // it. For example, 350 gives slide 150, chrome 350, removal at 450.
        slideAnimator.setDuration(duration - 200);
        slideAnimator.setFloatValues(-menuHeight);
        slideAnimator.setInterpolator(new AccelerateInterpolator(0.5f));
        slideAnimator.start();
        widgetLayout.animateChromeHide(duration);
        handler.postDelayed(hideRunnable, duration + 100);
      } //if
    } //if
  } //hideMenu

  //----------------------------------------------------------------------------
  //Base View Overrides
  //----------------------------------------------------------------------------

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    // Every touch is taken here, so views underneath never receive touches while the overlay is
    // present.
    return true;
  } //onInterceptTouchEvent

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (widgetLayout != null) {
      //Work out where the layout is on screen so we can place the menu correctly
      layoutRect = widgetLayout.getLayoutRect();

      // The layout rect is moved to the converted top-left corner; offsetTo keeps its width and
      // height.
      Point translation = ViewCapture.convertPoint(
          new Point(layoutRect.left, layoutRect.top), dashboard, this);
      layoutRect.offsetTo(translation.x, translation.y);

      int menuHeight = menuView.getMenuHeight();

      //Visible bounds of the menu, used for hit testing
      menuRect.left = layoutRect.left;
      menuRect.top = layoutRect.top + TitleBarView.titleBarBottom;
      menuRect.right = layoutRect.right;
      // Hit area runs from below the title bar to the menu's end, capped at the layout bottom. For
      // example, top 100, bottom 400, menu 248 gives 148 to 348.
      menuRect.bottom = Math.min(layoutRect.top + menuHeight, layoutRect.bottom);

      visibleRect.left = layoutRect.left;
      visibleRect.top = layoutRect.top + TitleBarView.titleBarBottom;
      visibleRect.right = layoutRect.right;
      visibleRect.bottom = layoutRect.bottom;

      //Correctly size the container frame so it clips the menu at the widget layout
      clipContainer.setX(visibleRect.left);
      clipContainer.setY(visibleRect.top);
      // The container covers the layout below the title bar. The menu is its child, so anything
      // outside this box is clipped.
      clipContainer.setLayoutParams(new FrameLayout.LayoutParams(visibleRect.width(),
          visibleRect.height()));
      clipContainer.layout(0, 0, visibleRect.width(), visibleRect.height());

      //Size the menu view to the widget layout's width
      menuView.setLayoutParams(
          new FrameLayout.LayoutParams(layoutRect.width(), menuHeight));
      // The menu is laid out at full height even when taller than the container; the overflow is
      // clipped or scrolled into view.
      menuView.layout(0, 0, layoutRect.width(), menuHeight);
      menuView.forceLayout();

      configureScroller();
    } //if
  } //onLayout

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction() & MotionEvent.ACTION_MASK;
    PointF touchPoint = new PointF(event.getX(), event.getY());

    //If we've started on the menu, try running the scroller
    if (action == MotionEvent.ACTION_DOWN && menuView != null) {
      // The scroller restarts from the menu's current y on each press, so a new drag continues
      // from where the menu is.
      scroller.setOrigin(menuView.getY(), 0);

      if (isScrollable()) {
        // Set on any press while scrollable; cleared just below if that press falls outside
        // menuRect.
        touchStartedInside = true;
      } //if
    } //if

    //Keep track of whether the touch event started on the menu or not
    if (isScrollable()) {
      if (action == MotionEvent.ACTION_DOWN &&
          !isInsideMenu(touchPoint)) {
        touchStartedInside = false;
      } else if (touchStartedInside) {
        //Pass the event to the scroller
        MotionEvent offsetEvent = MotionEvent.obtain(event);
        // Touch y goes in as x because the scroller tracks only its horizontal axis. The copy
        // leaves the original event's location untouched.
        offsetEvent.setLocation(event.getY(), 0);
        scroller.onTouchEvent(offsetEvent);
      } //if
    } //if

    //Pass the transformed event onto the menu
    if (!dragging) {
      // Shifts the event into clipContainer coordinates in place. touchPoint was captured before
      // this, so the hit test below still uses this view's coordinates.
      event.offsetLocation(-clipContainer.getX(), -clipContainer.getY());
      menuView.onTouchEvent(event);
    } //if

    //Hide the menu overlay if the user clicks outside it
    if (action == MotionEvent.ACTION_UP &&
        menuView != null &&
        !dragging &&
        !isInsideMenu(touchPoint)) {
      // Releasing outside the menu closes it, but not at the end of a drag.
      hideMenu(true);
      menuView.hideSelection();
    } //if

    return true;
  } //onTouchEvent

  //----------------------------------------------------------------------------
  //Getter and Setter Methods
  //----------------------------------------------------------------------------

  protected void setClickedButton(TitleBarButton button) {
    clickedButton = button;
  } //setClickedButton

  /** Sets the dashboard in which this view's data is being presented. */
  public void setDashboardLayout(Dashboard view) {
    dashboard = view;
  } //setDashboardLayout

  /**
   * Sets the listener that will receive callbacks when this view has been
   * dismissed.
   */
  public void setListener(DashboardLayoutListener listener) {
    dismissListener = listener;
  } //setListener
}
