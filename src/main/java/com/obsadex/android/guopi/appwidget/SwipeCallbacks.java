package com.obsadex.android.guopi.appwidget;

import com.obsadex.android.pager.ScrollCallback;

/**
 * Converts swipes into scroll events for the layout menu.
 */
class SwipeCallbacks implements ScrollCallback {
  final DashboardLayoutView container;

  SwipeCallbacks(DashboardLayoutView container) {
    this.container = container;
  }

  @Override
  public void onSettled() {
    //Nothing to do
  } //onSettled

  @Override
  public void onPositionChanged(float x, float y) {
    // The scroller works on its x axis only, so its x is the menu's vertical position.
    container.menuView.setY(x);
  } //onPositionChanged

  @Override
  public void onFlingEnd() {
    //Enable widget touch events
    container.dragging = false;
  } //onFlingEnd

  @Override
  public void onScrollStart() {
    //Disable widget touch events
    container.dragging = true;
    // Clearing the selection when a drag starts means lifting the finger afterwards reports no
    // row.
    container.menuView.resetSelection();
  } //onScrollStart
}
