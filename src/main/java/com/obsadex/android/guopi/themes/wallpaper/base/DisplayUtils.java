/*
 * Reports the default display's short and long side in pixels, caching the Display object in a
 * static field on first use.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    private static int cachedShortSide = -1;
    private static int cachedLongSide = -1;
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;
    @SuppressWarnings("unused")
    private static int cachedDensity = -1;
    private static int cachedRotation = -1;
    /**
     * Filled once from the application context; later calls reuse it whatever context they pass.
     */
    private static Display cachedDisplay = null;
    @SuppressWarnings("unused")
    private static int cachedOrientation = -1;

    @SuppressWarnings("unused")
    private static int cachedLayout = -1;

    public static int getShortSide(Context context) {
        Display disp = getDisplay(context);
        // Compares the current width and height, so a 480x800 or an 800x480 screen both give 480;
        // if the sides are equal, that value is returned.
        return (disp.getWidth() < disp.getHeight()) ? disp.getWidth() : disp.getHeight();
    }

    public static int getLongSide(Context context) {
        Display disp = getDisplay(context);
        return (disp.getWidth() < disp.getHeight()) ? disp.getHeight() : disp.getWidth();
    }

    public static Display getDisplay(Context context) {
        if (cachedDisplay == null) {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
            cachedDisplay = wm.getDefaultDisplay();
        }
        return cachedDisplay;
    }

}
