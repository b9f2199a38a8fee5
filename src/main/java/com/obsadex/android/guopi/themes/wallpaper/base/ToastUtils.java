/*
 * Shows toasts for string resources and keeps the most recent one in a static field, so it can be
 * cancelled when the next appears unless ScrimView.keepsPreviousToast() returns true. After the
 * toast is created, its stock message view is swapped for the theme TextView with the same text.
 * Only then is the toast shown.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    private static Toast lastToast;

    public static void show(Context context, int text) {
        // Duration 0 is Toast.LENGTH_SHORT.
        show(context, text, 0);
    }

    public static void show(Context context, int text, int duration) {
        // A gravity of -1 keeps the toast's default position.
        showWithGravity(context, text, duration, -1);
    }

    public static void showWithGravity(Context context, int text, int duration, int gravity) {
        if (ScrimView.isApplicationContextRequired() && (context.getApplicationContext() == null))
            return;

        if ((lastToast != null) && !ScrimView.keepsPreviousToast())
            lastToast.cancel();

        // Any duration other than LENGTH_LONG becomes short, so a value such as 3500 still gives a
        // short toast.
        lastToast = Toast
            .makeText(context.getApplicationContext(), text, (duration == Toast.LENGTH_LONG) ? Toast.LENGTH_LONG
                : Toast.LENGTH_SHORT);

        // Must come after makeText, because it edits lastToast's view, and before show, so the
        // themed view is the one displayed.
        ToastUtils.showResourceText(context, text);

        if (gravity >= 0)
            lastToast.setGravity(gravity, 0, 0);

        try {
            // Failures from show are swallowed and do not reach the caller.
            lastToast.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Swaps the stock message view for the theme TextView, copying layout params, gravity, padding
     * and text colour. Nothing changes if the toast has no view (a text toast on Android 11 and
     * later) or no android.R.id.message view.
     */
    private static void replaceMessageView(Context context, CharSequence text) {
        TextView orig = lastToast.getView() == null ? null : (TextView) lastToast.getView().findViewById(android.R.id.message);
        if (orig != null) {
            ViewGroup.LayoutParams lp = orig.getLayoutParams();
            ColorStateList csl = orig.getTextColors();
            ((ViewGroup) lastToast.getView()).removeView(orig);
            // Built with the caller's context, while the toast itself uses the application
            // context.
            com.obsadex.android.guopi.themes.TextView riv = new com.obsadex.android.guopi.themes.TextView(context);
            riv.setGravity(orig.getGravity());
            riv.setPadding(orig.getPaddingLeft(), orig.getPaddingTop(), orig.getPaddingRight(), orig.getPaddingBottom());
            ((ViewGroup) lastToast.getView()).addView(riv, lp);
            riv.setTextColor(csl);
            riv.setText(text);
        }
    }

    private static void showResourceText(Context context, int text) {
        replaceMessageView(context, context.getResources().getText(text));
    }

}
