/*
 * Converts dp to pixels, rounding half up: 3dp at density 1.5 is 4.5 + 0.5, giving 5.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;

public final class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }
}
