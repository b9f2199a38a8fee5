/*
 * Draws an indeterminate spinner: a full track circle with a rotating arc whose two ends chase
 * each other. Angles are derived on each draw from the wall-clock time since the first draw.
 * Nothing here schedules redraws, so the animation advances only when the host invalidates the
 * drawable.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class CircularProgressDrawable extends Drawable {
    private Interpolator accelerator;
    private int arcColor;
    private Point arcAngles;
    private RectF arcBounds;
    private Interpolator decelerator;
    private int offset;
    private Paint paint;
    private float radius;
    private int size;
    private long startTime;
    private float strokeWidth;
    private int trackColor;
    private long now;

    public CircularProgressDrawable(Context context) {
        // Default size is 40dp in pixels, truncated; at density 3 that is 120.
        this(context, (int) (40.0f * context.getResources().getDisplayMetrics().density));
    }

    public CircularProgressDrawable(Context context, int size) {
        this.startTime = -1;
        this.arcBounds = new RectF();
        this.trackColor = -1052689;
        this.arcColor = -16732417;
        this.arcAngles = new Point();
        this.offset = 0;
        this.size = size;
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setColor(-16776961);
        // Integer division happens before the float conversion: size 80 gives 160 / 5 = 32 and a
        // stroke of 3.2, and size 81 also gives 32.
        this.radius = (float) ((this.size * 2) / 5);
        this.strokeWidth = this.radius / 10.0f;
        this.paint.setStrokeWidth(this.strokeWidth);
        this.offset = 1;
        this.accelerator = new AccelerateInterpolator(1.25f);
        this.decelerator = new DecelerateInterpolator(1.25f);
    }

    /**
     * Piecewise easing over 0 to 1: the first half accelerates and the second half decelerates,
     * and the two halves meet at 0.5.
     */
    private float interpolate(float x) {
        return x <= 0.5f ? this.accelerator.getInterpolation(2.0f * x) / 2.0f : (this.decelerator.getInterpolation((2.0f * x) - 1.0f) / 2.0f) + 0.5f;
    }

    /**
     * In each 1250 ms cycle the head sweeps 0 to 360 over the first 1000 ms and the tail does the
     * same starting 250 ms later. The offset keeps the ends two degrees apart when they coincide:
     * at 0 ms the head is 1 and the tail is -1.
     */
    private void updateAngles() {
        float val = ((float) (this.now - this.startTime)) % (1250.0f);
        this.arcAngles.x = ((int) (360.0f * interpolate(Math.min(val / 1000.0f, 1.0f)))) + this.offset;
        this.arcAngles.y = ((int) (360.0f * interpolate(Math.max((val - 250.0f) / 1000.0f, 0.0f)))) - this.offset;
    }

    /**
     * One full turn every 2500 ms; at 625 ms this returns 90.
     */
    private int getRotation() {
        return (int) (360.0f * (((float) (this.now - this.startTime)) % (2500.0f) / 2500.0f));
    }

    public void draw(Canvas canvas) {
        this.now = System.currentTimeMillis();
        // The first draw fixes startTime, so the animation starts from zero elapsed time.
        if (this.startTime < 0) {
            this.startTime = this.now;
        }
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        this.arcBounds.set(cx - this.radius, cy - this.radius, this.radius + cx, this.radius + cy);
        this.paint.setColor(this.trackColor);
        canvas.drawCircle(cx, cy, this.radius, this.paint);
        canvas.save();
        canvas.rotate((float) getRotation(), this.arcBounds.centerX(), this.arcBounds.centerY());
        this.paint.setColor(this.arcColor);
        updateAngles();
        // Subtracting 90 starts the arc at 12 o'clock; the sweep is tail minus head, usually
        // negative, so the arc is drawn backwards from the head.
        canvas.drawArc(this.arcBounds, (float) (this.arcAngles.x - 90), (float) (this.arcAngles.y - this.arcAngles.x), false, this.paint);
        canvas.restore();
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public int getOpacity() {
        return 0;
    }

    public int getIntrinsicWidth() {
        return this.size;
    }

    public int getIntrinsicHeight() {
        return this.size;
    }
}
