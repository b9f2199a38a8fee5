package com.obsadex.android.guopi.appwidget;

import android.view.View;

/** Removes the menu overlay from the UI once the animation has completed. */
class HideMenuRunnable implements Runnable {
  final DashboardLayoutView container;

  HideMenuRunnable(DashboardLayoutView container) {
    this.container = container;
  }

  @Override
  public void run() {
    container.setVisibility(View.INVISIBLE);
    // Detaching the container lets a later showWidget add it again.
    container.removeView(container.clipContainer);

    if (container.clickedButton != null) {
      //The button with id 3 dismisses the overlay
      if (container.clickedButton.getId() == 3) {
        container.notifyDismiss();
      } else if (container.widgetLayout != null) {
        container.widgetLayout.onButtonClick(container.clickedButton);
      } //if
    } //if

    //Reset all variables
    container.clickedButton = null;
    // Cleared after the button action has used it. hideMenu then does nothing until showWidget
    // sets a new layout.
    container.widgetLayout = null;
  } //run
}
