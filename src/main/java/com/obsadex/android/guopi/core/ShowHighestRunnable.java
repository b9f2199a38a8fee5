/*
 * Runs only when a highest-scoring dashboard exists: it shows the toolbar, the modal and that
 * dashboard, then schedules the loading timeout.
 */
package com.obsadex.android.guopi.core;

class ShowHighestRunnable implements Runnable {
  final RootView owner;
  
  ShowHighestRunnable(RootView rootView) {
    this.owner = rootView;
  }
  
  public void run() {
    if (this.owner.getHighestScoringDashboard() != null) {
      // addView rejects a child that already has this parent, and re-adding places the toolbar
      // last, so it draws on top.
      if (this.owner.indexOfChild(this.owner.toolbarView)!= -1) 
        this.owner.removeView(this.owner.toolbarView);
      this.owner.addView(this.owner.toolbarView);
      this.owner.setModalVisible(true);
      this.owner.showDashboard(this.owner.getHighestScoringDashboard(), false);
      // The timeout fires 100 ms after the delay returned by startSlide.
      RootView.handler.postDelayed(this.owner.loadingTimeoutRunnable, 100L + this.owner.toolbarView.startSlide());
    } 
  }
}
