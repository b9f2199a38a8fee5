/*
 * Delayed step of animateExpand: tells the web view that layout mode is starting, if the view
 * still exists.
 */
package com.obsadex.android.guopi.home.appwidget;

class LayoutModeStartRunnable implements Runnable {
   final HtmlWidgetLayout layout;

   LayoutModeStartRunnable(HtmlWidgetLayout layout) {
      this.layout = layout;
   }

   @Override
   public void run() {
      if(this.layout.webView != null) {
         this.layout.webView.dispatchLayoutModeStart();
      }

   }
}
