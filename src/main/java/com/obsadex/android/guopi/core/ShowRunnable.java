package com.obsadex.android.guopi.core;

/**
 * Shows RootView's modal layer when posted.
 */
class ShowRunnable implements Runnable {
  final RootView owner;
  
  ShowRunnable(RootView rootView) {
    this.owner = rootView;
  }
  
  public void run() {
    this.owner.setModalVisible(true);
  }
}
