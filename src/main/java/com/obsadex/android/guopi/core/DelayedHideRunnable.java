/*
 * Posted task that hides the RootView modal through setModalVisible(false).
 */
package com.obsadex.android.guopi.core;

class DelayedHideRunnable implements Runnable {
  final RootView owner;
  
  DelayedHideRunnable(RootView rootView) {
    this.owner = rootView;
  }
  
  public void run() {
    this.owner.setModalVisible(false);
  }
}
