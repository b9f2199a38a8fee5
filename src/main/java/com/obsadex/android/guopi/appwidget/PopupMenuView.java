package com.obsadex.android.guopi.appwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obsadex.android.common.ColorUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shows the menu buttons of a widget layout below the title bar and
 * highlights the item under the finger.
 */
public class PopupMenuView extends FrameLayout {
  /**
   * Height in pixels of every menu row, shared by all instances. Rows are positioned with it, and
   * touches are mapped to rows by dividing by it.
   */
  public static int itemHeight;

  private float offset = 0;
  private TitleBarButton selectedItem = null;

  private WidgetLayout widgetLayout;
  private Handler handler;
  private MenuItemListener listener;

  private View background;
  private View highlightView;

  private ArrayList items;

  public PopupMenuView(Context context) {
    super(context);
    createViews();
  }

  private void notifyItemSelected(TitleBarButton item) {
    if (listener != null) {
      listener.onItemSelected(item);
    }
  }

  private void hideHighlight() {
    highlightView.setAlpha(0);
  }

  private void createViews() {
    handler = new Handler();
    items = new ArrayList();

    background = new View(getContext());
    addView(background);

    highlightView = new View(getContext());
    highlightView.setBackgroundColor(0xFF33B5E5);
    highlightView.setAlpha(0);
    addView(highlightView);
  }

  private void showHighlight() {
    highlightView.setAlpha(1);
  }

  /**
   * Rows stack directly under the title bar. For example, with titleBarBottom 48 and itemHeight
   * 40, row 2 sits at y 128.
   */
  private void positionItems() {
    int yOffset = TitleBarView.titleBarBottom;

    for (int i = 0; i < items.size(); i++) {
      ((TitleBarButton) items.get(i)).setY(yOffset + itemHeight * i);
    }
  } //positionItems

  /** Hides the highlight and forgets the selected item. */
  public void resetSelection() {
    hideHighlight();
    selectedItem = null;
  } //resetSelection

  /** Hides the highlight without forgetting the selected item. */
  public void hideSelection() {
    hideHighlight();
  } //hideSelection

  /** @return The currently configured height of the menu view. */
  public int getMenuHeight() {
    // Title bar plus one row per item, e.g. 48 + 3 * 40 = 168.
    return TitleBarView.titleBarBottom + items.size() * itemHeight;
  } //getMenuHeight

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    Iterator it = items.iterator();

    while (it.hasNext()) {
      TitleBarButton b = (TitleBarButton) it.next();

      // Every button is laid out at the origin; positionItems then moves it to its row with setY.
      b.layout(0, 0, right - left, itemHeight);
    } //while

    positionItems();
    background.layout(0, 0, right - left,
        TitleBarView.titleBarBottom + items.size() * itemHeight);
    // The highlight is one row tall; touch handling moves it onto the selected row with setY.
    highlightView.layout(0, 0, right - left, itemHeight);
  } //onLayout

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        // Touch y measured from the top of the first row, taking this view's own y offset into
        // account.
        float menuY = event.getY() - (getY() + TitleBarView.titleBarBottom);

        if (event.getX() > 0 && event.getX() < getWidth()
            && menuY > 0) {
          //We're within the menu area; highlight what we're touching
          int index = (int) (menuY / itemHeight);

          // Row index is menuY / itemHeight truncated. For example, menuY 95 with itemHeight 40
          // gives row 2.
          if (index < items.size() && index >= 0) {
            // The highlight is made visible only when nothing was selected; moving between rows
            // just repositions it.
            if (selectedItem == null) {
              showHighlight();
            } //if

            if (selectedItem != (TitleBarButton) items.get(index) &&
                (TitleBarButton) items.get(index) != null) {
              selectedItem = (TitleBarButton) items.get(index);
              highlightView.setY(selectedItem.getY());
            } //if
          } else {
            //We're in an area that isn't a button
            if (selectedItem != null) {
              hideHighlight();
              selectedItem = null;
            } //if
          } //if
        } else {
          //We're outside the menu
          if (selectedItem != null) {
            hideHighlight();
            selectedItem = null;
          } //if
        } //if

        break;

      // The listener is called only if a row is still selected on release. The selection is
      // cleared after the call.
      case MotionEvent.ACTION_UP:
        //Report the item under the finger
        if (selectedItem != null) {
          hideHighlight();
          notifyItemSelected(selectedItem);
          selectedItem = null;
        } // if
        break;
      default:
        break;
    } //switch

    // DashboardLayoutView calls this directly and does not use the result.
    return false;
  } //onTouchEvent

  /** Sets the listener that will receive callbacks when items are selected. */
  public void setListener(MenuItemListener listener) {
    this.listener = listener;
  }

  /**
   * Adds the configured buttons into the menu view and calculates the position
   * for each one.
   */
  public void setWidgetLayout(WidgetLayout layout) {
    // A null layout leaves the current buttons unchanged. Old buttons are removed walking
    // backwards so removals do not shift children not yet visited; background and highlight stay.
    if (layout != null) {
      //--Clean up any existing child views first--//
      for (int i = getChildCount() - 1; i >= 0; i--) {
        if (getChildAt(i) instanceof TitleBarButton) {
          removeView(getChildAt(i));
        } //if
      } //for

      this.widgetLayout = layout;

      if (this.widgetLayout.getWidgetManifest() != null) {
        // Background is the manifest's background colour mixed with black, passing 20 to
        // mixColors.
        background.setBackgroundColor(ColorUtils.mixColors(Color.BLACK, this.widgetLayout
            .getWidgetManifest().color, 20));
      } //if

      //Add the appropriate menu buttons for this widget's layout
      items = this.widgetLayout.getWidgetMenuButtons();

      // Buttons are added after the background and highlight, so they draw above both.
      if (items != null) {
        Iterator iter = items.iterator();

        while (iter.hasNext()) {
          addView((View) iter.next());
        } //while
      } //if

      positionItems();
    } //if
  } //setWidgetLayout
}
