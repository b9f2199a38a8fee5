/*
 * Starts and stops a BitmapLoader thread. startThread sets the listener and passes the logTag
 * argument to setCacheDir before calling start. stopThread calls cancelAll, interrupt and quit in
 * that order and returns quit's result, or false for null.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

public class WorkerThreads {

    public static BitmapLoader startThread(Context context, String logTag, ItemActionListener l) {
        BitmapLoader loader = new BitmapLoader(context);
        loader.setListener(l);
        loader.setCacheDir(logTag);
        loader.start();
        return loader;
    }

    public static boolean stopThread(BitmapLoader loader) {
        if (loader == null)
            return false;

        loader.cancelAll();
        loader.interrupt();
        return loader.quit();
    }

}
