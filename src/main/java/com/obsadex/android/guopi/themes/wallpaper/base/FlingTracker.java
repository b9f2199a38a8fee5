/*
 * Turns a touch gesture into a fling report. Every event feeds both the platform VelocityTracker
 * and a 20-entry ring buffer of positions and times. On ACTION_UP the tracker's velocity is used,
 * though for gestures of 16 or fewer samples a velocity computed from the ring buffer may replace
 * it. Each axis is then mapped to a direction code with a 200 px/s threshold and passed to the
 * listener. ACTION_DOWN and ACTION_UP reset the history.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class FlingTracker {
    private static final int VELOCITY_THREASHOLD = 200;
    private boolean active;
    /**
     * Events since the last reset; this may exceed 20, while the arrays keep only the latest 20.
     */
    int count;
    float[] historyX;
    float[] historyY;
    long[] historyTime;
    /**
     * Next write slot counted without wrapping; the array index is head % 20.
     */
    int head;
    private final FlingListener listener;
    /**
     * Cap in pixels per second from the view configuration, applied in both velocity computations.
     */
    private final int maxFlingVelocity;
    private VelocityTracker tracker;
    float velocityX;
    float velocityY;

    public FlingTracker(ViewConfiguration config, FlingListener listener) {
        this.historyX = new float[20];
        this.historyY = new float[20];
        this.historyTime = new long[20];
        this.tracker = null;
        this.active = true;
        this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        this.listener = listener;
    }

    /**
     * Recycles the platform tracker, ignoring any error, and resets history; the next touch event
     * obtains a new tracker.
     */
    public void release() {
        if (this.tracker != null) {
            try {
                this.tracker.recycle();
            } catch (Throwable th) {
            }
            this.tracker = null;
        }
        clearHistory();
    }

    /**
     * Walks back from the newest sample and stops at the first one more than 100 ms older, which
     * still serves as the start, or at the oldest kept. It divides displacement by elapsed time,
     * scales by points and clamps to plus or minus maxVelocity. Example: newest x=300 at 1100 ms,
     * start x=100 at 1000 ms, points 1000 gives 2000.
     */
    void computeVelocity(int points, float maxVelocity) {
        if (this.count > 1) {
            int last = ((this.head + 20) - 1) % 20;
            long curTime = this.historyTime[last];
            float curX = this.historyX[last];
            float curY = this.historyY[last];
            long start = curTime;
            float startX = curX;
            float startY = curY;
            int i = 1;
            // The i < 20 bound stops before reading slots already overwritten by newer samples.
            while (i < this.count && i < 20) {
                // Steps i slots back from the newest; the loop below brings it into 0..19 because
                // head is not wrapped. With head 45 and i=1 this is 63, reduced to 3.
                int index = (this.head + 20) - (i + 1);
                while (index >= 20) {
                    index -= 20;
                }
                long stepTime = this.historyTime[index];
                float stepX = this.historyX[index];
                float stepY = this.historyY[index];
                start = stepTime;
                startX = stepX;
                startY = stepY;
                if (curTime - stepTime > 100) {
                    break;
                }
                i++;
            }
            // Equal or out-of-order timestamps give zero velocity instead of a division by zero.
            if (curTime <= start) {
                this.velocityX = 0.0f;
                this.velocityY = 0.0f;
                return;
            }
            long delta = curTime - start;
            this.velocityX = (((float) points) * (curX - startX)) / ((float) delta);
            this.velocityX = this.velocityX > maxVelocity ? maxVelocity : this.velocityX;
            this.velocityX = this.velocityX < (-maxVelocity) ? -maxVelocity : this.velocityX;
            this.velocityY = (((float) points) * (curY - startY)) / ((float) delta);
            this.velocityY = this.velocityY > maxVelocity ? maxVelocity : this.velocityY;
            this.velocityY = this.velocityY < (-maxVelocity) ? -maxVelocity : this.velocityY;
            return;
        }
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
    }

    /**
     * Expects every event of the gesture in order; the tracker is obtained lazily and kept until
     * release().
     */
    public void onTouchEvent(MotionEvent event) {
        if (this.tracker == null) {
            this.tracker = VelocityTracker.obtain();
        }
        this.tracker.addMovement(event);
        int action = event.getAction();
        // ACTION_DOWN starts a new gesture, so earlier samples are dropped before this one is
        // recorded.
        if (action == 0) {
            clearHistory();
        }
        addHistory(event);
        if (action == 1) {
            if (this.listener != null) {
                // Units of 1000 put the velocity in pixels per second, capped by the configured
                // maximum.
                this.tracker.computeCurrentVelocity(1000, (float) this.maxFlingVelocity);
                int vx = (int) this.tracker.getXVelocity();
                int vy = (int) this.tracker.getYVelocity();
                // Short gestures give the platform estimate few samples, so the local estimate is
                // computed as a cross-check.
                if (isSparse()) {
                    computeVelocity(1000, (float) this.maxFlingVelocity);
                    int lastX = getVelocityX();
                    int lastY = getVelocityY();
                    // The history-based velocity is only used when its direction contradicts the tracker's
                    if ((vx >= 0 || lastX <= 0) && (vx <= 0 || lastX >= 0)) {
                        lastX = vx;
                        lastY = vy;
                    }
                    vx = lastX;
                    vy = lastY;
                }
                // Example: vx=350 gives orient 1 and vx=-150 gives 0; vertically, positive
                // (downward) velocity gives 4 and negative gives 3.
                int orient = 0;
                if (vx > VELOCITY_THREASHOLD) {
                    orient = 1;
                } else if (vx < -VELOCITY_THREASHOLD) {
                    orient = 2;
                }
                int orientY = 0;
                if (vy > VELOCITY_THREASHOLD) {
                    orientY = 4;
                } else if (vy < -VELOCITY_THREASHOLD) {
                    orientY = 3;
                }
                this.listener.onFling(orient, orientY, vx, vy);
            }
            // History is reset after every ACTION_UP, whether or not a listener is set.
            clearHistory();
        }
    }

    void clearHistory() {
        this.head = 0;
        this.count = 0;
    }

    void addHistory(MotionEvent event) {
        this.count++;
        int i = this.head;
        this.head = i + 1;
        int index = i % 20;
        this.historyX[index] = event.getX();
        this.historyY[index] = event.getY();
        this.historyTime[index] = event.getEventTime();
    }

    boolean isSparse() {
        return this.count <= 16;
    }

    int getVelocityX() {
        return (int) this.velocityX;
    }

    int getVelocityY() {
        return (int) this.velocityY;
    }
}
