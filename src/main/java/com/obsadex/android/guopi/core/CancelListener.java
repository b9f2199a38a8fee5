/*
 * Dialog cancel callback that reports a cancel to the owning RootView's dashboard touch listener
 * as a page removal with no page.
 */
package com.obsadex.android.guopi.core;

import android.content.DialogInterface;

import com.obsadex.android.guopi.dashboard.DashboardLayout;

class CancelListener implements DialogInterface.OnCancelListener {
  final RootView owner;
  
  CancelListener(RootView rootView) {
    this.owner = rootView;
  }
  
  public void onCancel(DialogInterface dialog) {
    this.owner.dashboardTouchListener.onPageRemoved((DashboardLayout)null);
  }
}
