/*
 * Finishes an HtmlWidgetLayout's deferred teardown: marks it destroyed, drops the pending resume
 * and the web view, then calls destroy(true).
 */
package com.obsadex.android.guopi.home.appwidget;

class DestroyRunnable implements Runnable {
   final HtmlWidgetLayout layout;

   DestroyRunnable(HtmlWidgetLayout layout) {
      this.layout = layout;
   }

   @Override
   public void run() {
      // Must be set first, so that destroy(true) below tears down instead of posting itself again.
      this.layout.destroyed = true;
      this.layout.cancelResume();
      this.layout.destroyWebView();
      if(this.layout.handler != null) {
         if(this.layout.resumeRunnable != null) {
            this.layout.handler.removeCallbacks(this.layout.resumeRunnable);
         }
      }

      this.layout.destroy(true);
   }
}
