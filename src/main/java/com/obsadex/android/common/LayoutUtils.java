/*
 * Computes the rectangle that fits a source size inside a destination size, keeping its aspect
 * ratio and centering it, and logs the result.
 */
package com.obsadex.android.common;

import android.content.Context;
import android.graphics.Rect;

import com.obsadex.android.guopi.activities.GuopiActivity;

public class LayoutUtils {

    public static Context appContext = null;

    public static Rect computeFitRect(int destWidth, int destHeight, int sourceWidth, int sourceHeight) {

        Rect result = new Rect();

        float availableWidth = destWidth;
        float availableHeight = destHeight;

        // Fit to the smaller of the width and height ratios
        float imageRatio = Math.min(availableWidth / sourceWidth, availableHeight / sourceHeight);

        // Example: a 400x200 source in a 300x300 destination gives ratio min(0.75, 1.5) = 0.75, so
        // 300x150, offset (0, 75) and rect (0,75)-(300,225).
        int newWidth = (int) Math.round((float) (sourceWidth * imageRatio));
        int newHeight = (int) Math.round((float) (sourceHeight * imageRatio));

        int offsetX = (destWidth - newWidth) / 2;
        int offsetY = (destHeight - newHeight) / 2;

        result.left = offsetX;
        result.top = offsetY;
        result.right = offsetX + newWidth;
        result.bottom = offsetY + newHeight;

        GuopiActivity.logMessage("WALLPAPER","Destination: " + sourceWidth + ", " + sourceHeight + ", Source: " + result + " (" + destWidth + ", " + destHeight + ")");

        return result;
    }
}
