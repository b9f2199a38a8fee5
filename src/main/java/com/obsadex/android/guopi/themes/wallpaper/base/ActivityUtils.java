/*
 * Helpers that give an activity its manifest label and the typeface supplied by the application
 * object. Both apply methods swallow every failure, so a missing label, title view or typeface
 * leaves the activity unchanged.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class ActivityUtils {

    public static Typeface getTypeface(Context context) {
        Context appContext = context.getApplicationContext();
        // Only an application object that implements ResourceProvider can supply a typeface; in
        // every other case callers get null.
        if (appContext instanceof ResourceProvider)
            return ((ResourceProvider) appContext).getTypeface(context);

        return null;
    }

    public static void applyActivityLabel(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            ComponentName name = activity.getComponentName();
            ActivityInfo info = pm.getActivityInfo(name, 0);
            // labelRes is 0 when the manifest entry has no label resource, and then the title is
            // left alone.
            if (info.labelRes > 0)
                activity.setTitle(info.labelRes);
        } catch (Exception e) {
        }
    }

    public static void applyTypeface(Activity activity) {
        try {
            // android.R.id.title exists only in windows with a standard title bar; elsewhere
            // titleView is null and nothing is applied.
            TextView titleView = (TextView) activity.findViewById(android.R.id.title);
            Typeface typeface = getTypeface(activity);
            if ((typeface != null) && (titleView != null))
                titleView.setTypeface(typeface);
        } catch (Throwable thrown) {
        }
    }

}
