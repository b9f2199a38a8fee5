/*
 * Holds at most one shared background task; cancelTask cancels it without interrupting and clears
 * the slot under a class-wide lock.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.os.AsyncTask;

public class TaskHolder {

   private static AsyncTask currentTask = null;
    
    
    public static void cancelTask(){
        synchronized (TaskHolder.class)
        {
            if (currentTask != null)
            {
                currentTask.cancel(false);
            }
            currentTask = null;
        }
       
    }
}
