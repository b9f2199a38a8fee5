/*
 * Two showDialog overloads differ only in how they take the title: the resource-id overload
 * resolves the title string through the activity and forwards every other argument unchanged to
 * the String-title overload.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.app.Activity;

public class DialogHelper {
    public static void showDialog(android.app.Activity activity, int titleResId,
            DialogCallback callback,
            String neutralButton, DialogListener listener,
            boolean cancelable, DialogButton... buttons) {

        // activity.getString throws Resources.NotFoundException if titleResId is not a string
        // resource.
        showDialog(activity, activity.getString(titleResId), callback, neutralButton, listener, cancelable,
                buttons);
    }

    public static void showDialog(android.app.Activity activity, String title,
            DialogCallback callback,
            String neutralButton, DialogListener listener,
            boolean cancelable, DialogButton... buttons) {
    }
}
