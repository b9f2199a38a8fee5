/*
 * Delayed step of animateCollapse: tells the web view that layout mode is complete, if the view
 * still exists.
 */
package com.obsadex.android.guopi.home.appwidget;

class LayoutModeCompleteRunnable implements Runnable {
   final HtmlWidgetLayout layout;

   LayoutModeCompleteRunnable(HtmlWidgetLayout layout) {
      this.layout = layout;
   }

   @Override
   public void run() {
      if(this.layout.webView != null) {
         this.layout.webView.dispatchLayoutModeComplete();
      }

   }
}
