/*
 * Widget layout that keeps a list of its background load tasks and shows an indeterminate progress
 * bar, centred, through setVisibleFlag. Each task holds a reference back to this layout and
 * removes itself from tasks when it finishes. The two cancel runnables each drop one kind of task.
 * destroy cancels whatever is still listed and then sets the list to null.
 */
package com.obsadex.android.guopi.home.appwidget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Iterator;

import com.obsadex.android.common.LayoutParamsFactory;
import com.obsadex.android.guopi.appwidget.WidgetLayout;

public class LoadingWidgetLayout extends WidgetLayout {
   protected Runnable cancelImageRunnable = new CancelImageTasksRunnable(this);
   protected Runnable cancelJsonRunnable = new CancelJsonTasksRunnable(this);
   private ProgressBar progressBar;
   private Handler taskHandler;
   ArrayList tasks;


   public LoadingWidgetLayout(Context context) {
      super(context);
      this.initTasks();
   }

   private void initTasks() {
      this.tasks = new ArrayList();
      this.taskHandler = new Handler();
   }

   /**
    * Hooks for subclasses, called on the main thread after a task finishes; both are empty here.
    */
   protected void onImageLoaded(ImageResult result) {}

   protected void onJsonLoaded(JsonResult result) {}

   @Override
   protected void destroy(boolean immediate) {
      AsyncTask task;
      if(this.tasks != null) {
         Iterator iterator = this.tasks.iterator();

         while(iterator.hasNext()) {
            task = (AsyncTask)iterator.next();
            if(task != null) {
               task.cancel(true);
            }
         }

         this.tasks.clear();
         // After this the list is null. Tasks that finish later check for null and skip removing
         // themselves.
         this.tasks = null;
      }

      if(this.progressBar != null) {
         this.progressBar.clearAnimation();
         this.progressBar = null;
      }

      super.destroy(immediate);
   }

   @Override
   public void setVisibleFlag(boolean visible) {
      if(visible) {
         // The bar is created once and reused; it is re-added only when it is not already a child.
         if(this.progressBar == null) {
            this.progressBar = new ProgressBar(this.getContext());
            this.progressBar.setLayoutParams(LayoutParamsFactory.wrapParams());
            this.progressBar.setIndeterminate(true);
            this.addView(this.progressBar);
         } else if(this.indexOfChild(this.progressBar) == -1) {
            this.addView(this.progressBar);
         }
      } else if(this.indexOfChild(this.progressBar) > -1) {
         this.removeView(this.progressBar);
      }

   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      int size = HtmlWidgetLayout.progressSize;
      // Centres the bar: a width of 300 and size 48 give x = round(0.5 × 252) = 126.
      int x = Math.round(0.5F * (float)(right - left - size));
      int y = Math.round(0.5F * (float)(bottom - top - size));
      if(this.progressBar != null) {
         this.progressBar.layout(x, y, x + size, y + size);
      }

   }
}
