/*
 * Hosts a single RevealView that fills the layout and drives its reveal between two rectangles.
 * onLayout sets startRect to the full bounds and endRect to a zero-height line across the vertical
 * middle. startSlide animates from start to end and posts pendingTask once the returned duration
 * plus 100 ms has passed; reverseSlide animates back without posting anything.
 */
package com.obsadex.android.guopi.dashboard;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.FrameLayout;

/*
 * A layout that contains a RevealView and runs its slide transitions.
 */
public class SlideLayout extends FrameLayout {
    private RevealView content;
    private Handler handler;
    private RectF startRect;
    private RectF endRect;
    private Runnable pendingTask = new TransitionTask(this);
    private TransitionListener listener;

    public SlideLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        startRect = new RectF();
        endRect = new RectF();
        handler = new Handler();
        // Created once in the constructor; reset removes it and nulls the reference.
        content = new RevealView(getContext());
        addView(content); 
    }

    public void reset() {
        listener = null;
        removeAllViews();
        content = null;
    }

    public long startSlide() {
        long duration = content.animate(startRect,endRect);
        // The extra 100 ms makes the task run after the animation's reported end.
        handler.postDelayed(pendingTask,duration + 100);
        return duration;
    }

    public long reverseSlide() {
        return content.animate(endRect,startRect);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l; int height = b - t;
        // endRect gets equal top and bottom at half the height; a height of 801 rounds both to
        // 401. The child is laid out on every pass, the rectangles only when the bounds change.
        int halfHeight = Math.round(0.5f*height);
        content.layout(0,0,width,height);
        if (changed) {
            startRect.left = 0; startRect.right = width;
            startRect.top = 0; startRect.bottom = height;
            endRect.left = 0; endRect.top = halfHeight; 
            endRect.right = width; endRect.bottom = halfHeight;
        }
    }

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }
}
