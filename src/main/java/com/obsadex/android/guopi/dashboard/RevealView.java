/*
 * Full-view overlay that paints a solid background colour everywhere except one anti-aliased
 * rectangle, which shows through as a transparent window. The window is currentRect, which
 * setCurrentRect replaces and redraws. animate and animateWithDelay store a from and a to rect and
 * run a decelerating 0-to-1 animator whose frames go to a BlendUpdateListener. The animation's
 * duration depends on how far apart the two rects are.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obsadex.android.guopi.core.RootView;

public class RevealView extends View {

    /**
     * XOR mode; it is applied when the inner layer in onDraw is composited back onto the
     * background.
     */
    private PorterDuffXfermode xfermode;
    private Paint backgroundPaint;
    private Paint maskPaint;
    /**
     * Stays at zero size until the first changed layout, and the layers in onDraw are clipped to
     * it.
     */
    private RectF layerBounds;
    RectF fromRect;
    RectF toRect;
    RectF currentRect;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener updateListener = new BlendUpdateListener(this);
    /**
     * Kept until the next animateWithDelay; animate passes 0, which resets it.
     */
    private long startDelay = 0;

    public RevealView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        currentRect = new RectF();
        layerBounds = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xff1c222b);
        backgroundPaint.setStyle(Paint.Style.FILL);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStyle(Paint.Style.FILL);

        animator = new ValueAnimator();
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.setFloatValues(0, 1);
        animator.addUpdateListener(updateListener);
    }

    /**
     * Needs both rects; if either is null it returns 0 and leaves the animator alone. Cancelling
     * first makes a new call restart from the beginning instead of being ignored while an
     * animation runs.
     */
    private long startAnimation() {
        long duration = 0;
        if (fromRect != null && toRect != null) {
            duration = computeDuration(fromRect, toRect);
            animator.cancel();
            animator.setStartDelay(startDelay);
            animator.setDuration(duration);
            animator.start();
        }
        return duration;
    }

    // Duration grows with the distance between the rect centres, relative to the shorter screen side.
    public long computeDuration(RectF sourceRect, RectF targetRect) {
        // Example: with a shorter side of 1000 and centres 300 across and 400 down from each
        // other, the distance is 500 and the duration is 1000 × 500 / 1000 = 500 ms. A distance of
        // 100 gives 100 ms, which the 250 ms floor raises to 250.
        float shorterSide = Math.min(RootView.getViewWidth(), RootView.getViewHeight());
        long randDuration = (long) Math.max(250f,
                1000f * (float) Math.sqrt(Math.pow(sourceRect.centerX() - targetRect.centerX(), 2) + Math.pow(sourceRect.centerY() - targetRect.centerY(), 2)) / shorterSide);

        return randDuration;
    }

    public long animateWithDelay(RectF from, RectF to, long delay) {
        fromRect = from;
        toRect = to;
        startDelay = delay;
        return startAnimation();
    }

    public long animate(RectF from, RectF to) {
        return animateWithDelay(from, to, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outer layer receives the full background, so the hole cut below only affects this
        // view's own pixels.
        canvas.saveLayer(layerBounds, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
        // The layer paint's mode takes effect only when the inner layer is restored. So it is set
        // before saveLayer and cleared right after, and the rectangle itself is drawn into the
        // inner layer normally.
        maskPaint.setXfermode(xfermode);
        canvas.saveLayer(layerBounds, maskPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        maskPaint.setXfermode(null);
        canvas.drawRect(currentRect, maskPaint);
        // On this restore the opaque rectangle is XOR-ed onto the opaque background, and where
        // both are opaque both vanish, leaving the transparent window. The background outside the
        // rectangle stays.
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            // Layer bounds are in the view's own coordinates, so only width and height are needed.
            layerBounds.right = right - left;
            layerBounds.bottom = bottom - top;
        }
    }


    public void setCurrentRect(RectF rect) {
        // The given object is kept itself, not copied, so the caller's later changes to it appear
        // on the next draw.
        currentRect = rect;
        invalidate();
    }
}
