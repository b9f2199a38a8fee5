/*
 * Builds and shows alert dialogs only while the hosting activity is not finishing. The two short
 * factories pass nulls for the parts they omit, and createFullDialog adds a title, message, each
 * button and the cancel listener only for non-null arguments. Showing and dismissing swallow
 * exceptions, so a null dialog means nothing was shown.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class DialogUtils {

    public static ThemeAlertDialog createDialog(Context context, CharSequence title, CharSequence message, CharSequence confirmButtonText, DialogInterface.OnClickListener onClickListener) {
        return createFullDialog(context, title, message, confirmButtonText, onClickListener, null, null, null, null, null);
    }
    public static ThemeAlertDialog createDialogWithCancel(Context context, CharSequence title, CharSequence message, CharSequence okText, DialogInterface.OnClickListener okListener, CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
        return createFullDialog(context, title, message, okText, okListener, cancelText, cancelListener, null, null, null);
    }
    /**
     * Returns null when the context is a finishing Activity or when show() throws; a non-Activity
     * context is never treated as finishing.
     */
    public static ThemeAlertDialog createFullDialog(Context context, CharSequence title, CharSequence message, CharSequence confirmButtonText, DialogInterface.OnClickListener onClickListener, CharSequence cancelText, DialogInterface.OnClickListener cancelListener, CharSequence neutralText, DialogInterface.OnClickListener neutralListener, DialogInterface.OnCancelListener onCancelListener) {
        ThemeAlertDialog dialog = null;
        if (!isActivityFinishing(context)) {
            DialogBuilder builder = new DialogBuilder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }
            if (confirmButtonText != null) {
                builder.setPositiveButton(confirmButtonText, onClickListener);
            }
            if (cancelText != null) {
                builder.setNegativeButton(cancelText, cancelListener);
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, neutralListener);
            }
            if (onCancelListener != null) {
                builder.setOnCancelListener(onCancelListener);
            }
            // The attached key listener returns false, so key events keep their default dialog
            // handling.
            builder.setOnKeyListener(new PassThroughKeyListener());
            try {
                dialog = builder.show();
            } catch (Throwable th) {
            }
        }
        return dialog;
    }

    /**
     * Delegates entirely to ProgressAlertDialog.showProgress with no cancel listener.
     */
    public static ProgressAlertDialog createProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return ProgressAlertDialog.showProgress(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * A finishing activity is only logged and the dismiss is still attempted; a dialog that is
     * null or not showing is left alone, and a RuntimeException from dismiss is ignored.
     */
    public static void dismissDialogSafely(ProgressAlertDialog dialog, Context ctx) {
        if (isActivityFinishing(ctx)) {
            Log.e("Launcher.DialogUtils", "[Silent Exception] Activity [" + ctx.getClass().getName() + "]finished. No need to Dismiss progress dialog ");
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * True only for an Activity context whose isFinishing() is true.
     */
    private static boolean isActivityFinishing(Context context) {
        boolean z = (context instanceof Activity) && ((Activity) context).isFinishing();
        return z;
    }
}
