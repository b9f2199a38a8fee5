/*
 * Cancels and removes each JsonLoadTask in a LoadingWidgetLayout's task list, leaves other tasks
 * alone, and hides the progress indicator for each one removed.
 */
package com.obsadex.android.guopi.home.appwidget;

import android.os.AsyncTask;

class CancelJsonTasksRunnable implements Runnable {
   final LoadingWidgetLayout layout;

   CancelJsonTasksRunnable(LoadingWidgetLayout layout) {
      this.layout = layout;
   }

   @Override
   public void run() {
      if(this.layout.tasks != null && this.layout.tasks.size() > 0) {
         int last = this.layout.tasks.size() - 1;

         AsyncTask task;
         // Walks backwards so that remove(i) never shifts indices still to be visited.
         for(int i = last; i >= 0; --i) {
            task = (AsyncTask)this.layout.tasks.get(i);
            if(task instanceof JsonLoadTask) {
               task.cancel(true);
               this.layout.tasks.remove(i);
               this.layout.setVisibleFlag(false);
            }
         }
      }

   }
}
