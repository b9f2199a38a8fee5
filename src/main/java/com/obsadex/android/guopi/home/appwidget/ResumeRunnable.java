/*
 * Posted by HtmlWidgetLayout to tell its web view, after a delay, to resume.
 */
package com.obsadex.android.guopi.home.appwidget;

class ResumeRunnable implements Runnable {
   ResumeRunnable(HtmlWidgetLayout layout) {
      this.layout = layout;
   }

   final HtmlWidgetLayout layout;


   @Override
   public void run() {
      this.layout.webView.dispatchResume();
   }
}
