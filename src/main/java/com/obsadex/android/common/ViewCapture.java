package com.obsadex.android.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewCapture {

    public static Matrix tempMatrix = new Matrix();

    /**
     * Returns null for a null view or when no cache bitmap is produced. A cache enabled here is
     * destroyed once the bitmap has been taken.
     */
    public static Bitmap captureView(View view) {

        Bitmap result = null;
        boolean cacheWasEnabled = true;

        if (view != null) {
            if (!view.isDrawingCacheEnabled()) {
                cacheWasEnabled = false;
                view.setDrawingCacheEnabled(true);
            }
            view.buildDrawingCache();

            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap != null) {
                result = Bitmap.createBitmap(cacheBitmap);
            }

            if (!cacheWasEnabled) {
                view.destroyDrawingCache();
            }
        }
        return result;
    }

    /**
     * Convert a point in screen coordinates to a point in a view's coordinate space.
     *
     * @param point The point in screen coordinates
     * @param view Convert the point to the local space of this view
     * @return The point in the local space of the provided view
     */
    public static Point pointToView(Point point, View view) {
        // With a null view the argument object itself is returned, so changing the result changes
        // the input.
        Point result = point;
        if (view != null) {
            int[] myPos = new int[2];
            view.getLocationOnScreen(myPos);
            result = new Point(point);
            result.offset(-myPos[0], -myPos[1]);
        }
        return result;
    }

    public static Rect rectToView(Rect rect, View view) {
        Rect result = rect;
        if (view != null) {
            int[] myPos = new int[2];
            view.getLocationOnScreen(myPos);
            result = new Rect(rect);
            result.offset(-myPos[0], -myPos[1]);
        }
        return result;
    }

    /**
     * Maps a rect from 'from' local space to screen and then into 'to' local space. For example,
     * with from at screen (10,20) and to at (0,50), local (5,5) becomes (15,-25). If either view
     * is null, the same rect is returned.
     */
    public static Rect convertRect(Rect rect, View from, View to) {
        Rect result = rect;
        if (from != null && to != null) {
            result = rectFromView(rect, from);
            result = rectToView(result, to);
        }
        return result;
    }

    /**
     * Convert a point in a view's local coordinates to a point in screen coordinates.
     *
     * @param point The point in the view's local coordinate space
     * @param view The view whose origin, in screen coordinates, will be used to offset the point
     * @return The screen coordinates
     */
    public static Point pointFromView(Point point, View view) {
        Point result = point;

        if (view != null) {
            // getLocationOnScreen overwrites both slots, so these initial values are never used.
            int[] myPos = new int[]{point.x, point.y};
            view.getLocationOnScreen(myPos);

            result = new Point(point);
            result.offset(myPos[0], myPos[1]);
        }

        return result;
    }

    /**
     * Same two-step mapping as convertRect, for a single point.
     */
    public static Point convertPoint(Point point, View from, View to) {
        Point result = point;
        if (from != null && to != null) {
            result = pointFromView(point, from);
            result = pointToView(result, to);
        }
        return result;
    }

    public static Rect rectFromView(Rect rect, View view) {
        Rect result = rect;
        if (view != null) {
            int[] myPos = new int[]{rect.left, rect.top};
            view.getLocationOnScreen(myPos);
            result = new Rect(rect);
            result.offset(myPos[0], myPos[1]);
        }
        return result;
    }

}
