/*
 * Posted task that reactivates RootView's bottom button and, if the main panel exists, returns its
 * gesture button to NORMAL and re-enables its buttons.
 */
package com.obsadex.android.guopi.core;

class ResetDashboardRunnable implements Runnable {
  final RootView owner;
  
  ResetDashboardRunnable(RootView rootView) {
    this.owner = rootView;
  }
  
  public void run() {
    if (this.owner.bottomButton != null)
      this.owner.bottomButton.setActive(true);
    if (this.owner.mainPanel != null) {
      this.owner.mainPanel.getGestureButton().setState(ButtonState.NORMAL);
      this.owner.mainPanel.setButtonsEnabled(true);
    }
  }
}
