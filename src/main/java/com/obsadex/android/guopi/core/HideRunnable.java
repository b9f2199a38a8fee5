/*
 * Posted task that hides the RootView modal through setModalVisible(false).
 */
package com.obsadex.android.guopi.core;

class HideRunnable implements Runnable {
  final RootView owner;
  
  HideRunnable(RootView rootView) {
    this.owner = rootView;
  }
  
  public void run() {
    this.owner.setModalVisible(false);
  }
}
