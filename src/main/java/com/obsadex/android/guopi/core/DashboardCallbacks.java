/*
 * Maps the overlay sheet's events onto RootView calls: opening starts a drag, opened fades the
 * sheet in, and closing closes the sheet if it is open.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.home.sheet.OverlayCallback;

class DashboardCallbacks implements OverlayCallback {
  final RootView owner;
  
  DashboardCallbacks(RootView rootView) {
    this.owner = rootView;
  }
  
  public void onClosing() {
	  owner.closeSheetIfOpen();
  }
  
  public void onOpened() {
    this.owner.fadeInSheet();
  }
  
  public void onOpening() {
    this.owner.beginDrag();
  }
}
