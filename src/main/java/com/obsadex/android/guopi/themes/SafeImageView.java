/*
 * ImageView that catches any Throwable thrown while drawing, so a failure in ImageView drawing
 * stops that frame's drawing for this view instead of reaching the caller.
 */
package com.obsadex.android.guopi.themes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SafeImageView extends ImageView {

    public SafeImageView(Context context) {
        super(context);
    }

    public SafeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            // Drawing failures are ignored.
        }
    }

}
