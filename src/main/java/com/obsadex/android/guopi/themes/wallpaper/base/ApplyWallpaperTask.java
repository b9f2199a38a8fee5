/*
 * Applies a WallpaperSource on a background thread through the preview page's performApply, after
 * onPreExecute has shown a progress dialog and stored it in page.applyTask. The activity and
 * handler are held only weakly, so the task does not keep them alive, and either may be null by
 * the time the work runs. A failure, whether no argument or an exception from performApply, posts
 * message 101 to the handler if it still exists and yields false.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.obsadex.guopi.R;

import com.obsadex.android.guopi.themes.wallpaper.page.WallpaperPreviewBase;

import java.lang.ref.WeakReference;

public class ApplyWallpaperTask extends AsyncTask {
    final WallpaperPreviewBase page;
    private WeakReference activityRef;
    private WeakReference handlerRef;

    public ApplyWallpaperTask(WallpaperPreviewBase wallpaperpreviewbase,
            Activity activity, Handler handler) {
        page = wallpaperpreviewbase;
        activityRef = new WeakReference(activity);
        handlerRef = new WeakReference(handler);
    }

    protected Boolean applyWallpaper(Object aobj[]) {
        Boolean boolean1;
        // The first execute argument must be the WallpaperSource; with none there is nothing to
        // apply.
        if (aobj.length < 1) {
            if (handlerRef.get() != null)
                ((Handler) handlerRef.get()).obtainMessage(101).sendToTarget();
            boolean1 = false;
        } else {
            try {
                WallpaperSource source = (WallpaperSource) aobj[0];
                boolean1 = page.performApply(source,
                        (Activity) activityRef.get(), (Handler) handlerRef.get());
            } catch (Exception e) {
                if (handlerRef.get() != null)
                    ((Handler) handlerRef.get()).obtainMessage(101)
                            .sendToTarget();
                return Boolean.valueOf(false);
            }
        }
        return boolean1;
    }

    protected Boolean runApply(Object aobj[]) {
        return applyWallpaper(aobj);
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return runApply(aobj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // No dialog is created once the activity has been collected.
        if (activityRef.get() != null) {
            page.applyTask = DialogUtils.createProgressDialog(
                    (Context) activityRef.get(), null, page
                            .getString(R.string.theme_applying_wallpaper_message), true, true);
        }
    }
}
