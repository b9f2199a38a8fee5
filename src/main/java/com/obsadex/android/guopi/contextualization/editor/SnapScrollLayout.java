/*
 * Lets the user drag one content view inside this frame, keeping its top-left between minus its
 * overflow and zero, optionally snapped to fixed increments. onTouchEvent drives it: touch down
 * cancels animations and computes bounds, moves follow the finger through moveContentTo without
 * animation, and the lift measures a fling and passes a target to moveContentTo, whose animators
 * use ScrollUpdateListener for overscroll bounce and ScrollAnimatorListener to settle. While
 * dragging, a bitmap copy in an overlay container can stand in for the content, and gestures that
 * never become drags go to the content. The listener classes share the package-private fields.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.obsadex.android.common.ViewCapture;

public class SnapScrollLayout extends FrameLayout {
    protected static float touchSlop;
    protected static int dragDirectionThreshold;
    protected static float snapRoundingRatio;
    protected static float maxBounceDistance;

    protected static int flingMaxDuration;
    protected static int maxFlingVelocity;
    protected static int minFlingVelocityX;
    protected static int tapTimeout;
    protected static int minFlingVelocityY;
    protected static float snapDistance;
    protected static float defaultScrollSpeed;

    protected static int dragStartThreshold;

    static {
        // Distances are in pixels, speeds in pixels per second and times in milliseconds; being
        // static, these values are shared by every instance.
        touchSlop = 10;
        dragDirectionThreshold = 10;
        // Cut-off on the remainder fraction that decides which increment moveContentTo snaps to.
        snapRoundingRatio = 0.5f;
        maxBounceDistance = 200;
        maxFlingVelocity = 5000;
        minFlingVelocityX = 256;
        minFlingVelocityY = 160;
        // A touch held longer than this stops being forwarded to the content as a tap.
        tapTimeout = 1000;
        // A lift counts as a fling only if the current direction run lasted less than this.
        flingMaxDuration = 500;
        // A fling projected to within this distance of a bound lands exactly on the bound.
        snapDistance = 50;
        // Animation speed used when no fling speed is set.
        defaultScrollSpeed = 300;
        // Horizontal finger travel that shows the overlay and turns off snapping for the rest of
        // the drag.
        dragStartThreshold = 25;
    }

    /**
     * showOverlay captures the tiles only while this is false; captureOverlayTiles sets it even
     * when the capture yields nothing.
     */
    private boolean overlayBuilt;
    private boolean allowHorizontalScroll = false;
    private boolean allowVerticalScroll = false;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    /**
     * Write position in the profiling ring buffer sampleBuffer; it wraps at maxSampleCountValue,
     * and sampleBufferFilled records the first wrap.
     */
    private int sampleIndex = 0;
    public int[] shadowColors = new int[]{0xFF895E38, 0x00895E38};
    public boolean shadowsEnabled = false;
    /**
     * Set once the gesture counts as a scroll rather than a tap; while false, onTouchEvent
     * forwards events to the content. Cleared on a single-pointer lift.
     */
    private boolean dragging = false;
    private final int maxSampleCountValue = 200;
    private boolean sampleBufferFilled = false;
    private FrameLayout overlayContainer = null;
    /**
     * Absolute fling speed set on lift; moveContentTo uses a positive value as the animation speed
     * and ScrollUpdateListener sizes the bounce from it. Zero means no fling.
     */
    int scrollVelocityX = 0;
    int scrollVelocityY = 0;
    /**
     * True from dragStartThreshold until the lift; meanwhile moveContentTo skips snapping so the
     * content follows the finger exactly.
     */
    private boolean dragStarted = false;
    /**
     * Last movement direction per axis, -1, 0 or 1; a change restarts the velocity window.
     */
    private int lastDirectionX = 0, lastDirectionY = 0;
    /**
     * Touch position of the event before the latest one, compared with the lift position against
     * touchSlop.
     */
    private float previousTouchX = 0, previousTouchY = 0;
    /**
     * Scroll bounds for the wrapper's top-left; the max values are only ever set to 0 and the min
     * values to minus the overflow, here on touch down and in ScrollLayoutChangeListener on
     * content layout change.
     */
    float maxScrollX = 0;
    float maxScrollY = 0;
    int pendingSamples = 0;
    float minScrollX = 0;
    float minScrollY = 0;
    private long lastFrameTime = 0;
    private int[] sampleBuffer = new int[maxSampleCountValue];
    protected FrameLayout topShadow, bottomShadow, rightShadow, leftShadow;
    protected boolean profilingEnabled = false;

    /**
     * The single scrolled child; addView replaces it.
     */
    View content = null;
    private ViewDragCallback eventListener;
    /**
     * Created on the first animated move and then reused, each carrying the shared update
     * listener.
     */
    ObjectAnimator xAnimator = null, yAnimator = null;
    /**
     * Return value of onTouchEvent for single-pointer events.
     */
    private boolean consumeEvents = true;
    /**
     * Snap step per axis; a component of 0 turns snapping off on that axis.
     */
    private PointF snapIncrements = new PointF(0, 0);
    /**
     * Finger delta of the previous move, compared with the new delta to find the direction.
     */
    private float lastDeltaX = 0;
    private float lastDeltaY = 0;
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Time of touch down in ms, set back to 0 on a single-pointer lift; ScrollUpdateListener
     * treats 0 as no finger down.
     */
    long downTime = 0;
    /**
     * Wrapper position at touch down; each move adds the finger delta to it.
     */
    private float scrollOriginX = 0;
    private float scrollOriginY = 0;
    /**
     * Start time and wrapper position of the current direction run, from which the lift velocity
     * is measured.
     */
    private long velocityStartTime = 0;
    private float velocityOriginX = 0;
    private float velocityOriginY = 0;
    private boolean useOverlayImage = false;

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ScrollUpdateListener(this);

    private View.OnLayoutChangeListener layoutChangeListener = new ScrollLayoutChangeListener(this);

    public SnapScrollLayout(Context context) {
        super(context);
    }

    /**
     * Moves the active wrapper, the overlay while it is visible and the content otherwise, to the
     * given position on each allowed axis: instantly with a move report when b is false, or by
     * animation when b is true. Snapping applies only outside a drag.
     */
    void moveContentTo(float movePosX, float movePosY, boolean b) {
        if (!dragStarted && (snapIncrements.x > 0) && isAllowHorizontalScroll()) {
            // Example with increment 100: -230 has remainder fraction 0.3, below 0.5, so it snaps
            // to -200; -250 has 0.5, so pos drops from -2 to -3 and it snaps to -300.
            int pos = (int) (movePosX / snapIncrements.x);
            if (Math.abs(movePosX % snapIncrements.x / snapIncrements.x) < snapRoundingRatio) {
                movePosX = pos * snapIncrements.x;
            } else {
                pos--;
                movePosX = pos * snapIncrements.x;
            }
        }
        if (!dragStarted && (snapIncrements.y > 0) && isAllowVerticalScroll()) {
            int pos = (int) (movePosY / snapIncrements.y);
            if (Math.abs(movePosY % snapIncrements.y / snapIncrements.y) < snapRoundingRatio) {
                movePosY = pos * snapIncrements.y;
            } else {
                pos--;
                movePosY = pos * snapIncrements.y;
            }
        }
        View wrapper = getActiveWrapper();
        if (content != null) {
            // Running animations on both axes are cancelled before a new move; cancelling an
            // unfinished xAnimator makes ScrollAnimatorListener skip its settle.
            if (xAnimator != null && xAnimator.isRunning()) {
                xAnimator.cancel();
            }
            if (yAnimator != null && yAnimator.isRunning()) {
                yAnimator.cancel();
            }
            if (isAllowHorizontalScroll()) {
                if (b) {
                    if (xAnimator == null) {
                        xAnimator = new ObjectAnimator();
                        xAnimator.setPropertyName("x");
                        xAnimator.setInterpolator(new DecelerateInterpolator(3f));
                        // Only the horizontal animator settles the position and hides the overlay
                        // when it ends.
                        xAnimator.addListener(new ScrollAnimatorListener(this));
                        xAnimator.addUpdateListener(animatorUpdateListener);
                    }
                    xAnimator.setTarget(wrapper);
                    xAnimator.setFloatValues(movePosX);
                    float speed = defaultScrollSpeed;
                    if (scrollVelocityX > 0) {
                        speed = scrollVelocityX;
                    }
                    // Duration is 3000 ms per pixel divided by the speed: 100 px at the default
                    // 300 px/s takes 1000 ms, and at a 3000 px/s fling 100 ms.
                    xAnimator.setDuration((long) ((1000F / speed) * (Math.abs(wrapper.getX() - movePosX) * 3)));
                    xAnimator.start();
                } else {
                    // Used while the finger drags; each call reports the new position.
                    wrapper.setX(movePosX);
                    notifyPositionChanged();
                }
            }
            if (isAllowVerticalScroll()) {
                if (b) {
                    if (yAnimator == null) {
                        yAnimator = new ObjectAnimator();
                        yAnimator.setPropertyName("y");
                        yAnimator.setInterpolator(new DecelerateInterpolator(3f));
                        yAnimator.addListener(new ViewAnimationListener(this));
                        yAnimator.addUpdateListener(animatorUpdateListener);
                    }
                    yAnimator.setTarget(wrapper);
                    yAnimator.setFloatValues(movePosY);
                    float speed = defaultScrollSpeed;
                    if (scrollVelocityY > 0) {
                        speed = scrollVelocityY;
                    }
                    yAnimator.setDuration((long) ((1000F / speed) * (Math.abs(wrapper.getY() - movePosY) * 3)));
                    yAnimator.start();
                } else {
                    wrapper.setY(movePosY);
                    notifyPositionChanged();
                }
            }
        }
    }

    private void notifyDragStateChanged(boolean state) {
        if (eventListener != null) {
            eventListener.onToggle(this, state);
        }
    }

    /**
     * Creates the overlay container once, hidden at the origin, with its children allowed to draw
     * outside it.
     */
    private void ensureOverlayContainer() {
        if (this.overlayContainer == null) {
            this.overlayContainer = new FrameLayout(getContext());
            this.overlayContainer.setClipChildren(false);
            this.overlayContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            this.overlayContainer.setX((float) 0);
            this.overlayContainer.setY((float) 0);
            this.overlayContainer.setVisibility(View.INVISIBLE);
            // Goes through super.addView because this class's addView replaces every child with
            // the given view.
            super.addView(this.overlayContainer);
        }
    }

    /**
     * Reports content coordinates, so content must be non-null whenever a listener is set.
     */
    final void notifyPositionChanged() {
        if (eventListener != null) {
            eventListener.onMove(this, content.getX(), content.getY());
        }
    }

    /**
     * Called when a gesture or animation comes to rest, and when a second pointer touches.
     */
    final void notifyPositionSettled() {
        if (eventListener != null) {
            eventListener.onDrag(this, content.getX(), content.getY());
        }
    }

    /**
     * Fired on every touch down, before running animations are cancelled.
     */
    private void notifyTouchDown() {
        if (eventListener != null) {
            eventListener.onFinish(this);
        }
    }

    /**
     * The listener is told a drag started even when overlay mode is off; tiles are captured only
     * on the first showing.
     */
    private void showOverlay() {
        if (this.isUseOverlayImage() && !isOverlayVisible()) {
            // Prepare content for overlay
            if (!this.overlayBuilt) {
                captureOverlayTiles();
            }
            overlayContainer.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
        }
        notifyDragStateChanged(true);
    }

    private boolean isOverlayVisible() {
        return overlayContainer != null && overlayContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Adds four gradient strips as extra children; onSizeChanged later sizes, places and shows
     * them.
     */
    public void setupShadows(int width, int[] colors) {
        this.topShadow = new FrameLayout(getContext());
        this.bottomShadow = new FrameLayout(getContext());
        this.leftShadow = new FrameLayout(getContext());
        this.rightShadow = new FrameLayout(getContext());
        topShadow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width));
        bottomShadow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width));
        leftShadow.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
        rightShadow.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
        topShadow.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
        bottomShadow.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
        leftShadow.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        rightShadow.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
        super.addView(topShadow);
        super.addView(bottomShadow);
        super.addView(leftShadow);
        super.addView(rightShadow);
    }

    public boolean isAllowHorizontalScroll() {
        return allowHorizontalScroll;
    }

    /**
     * Makes view the only scrolled child: removes every child, moves the layout listener from the
     * old content to the new one, adds the view, then the shadows if enabled so they draw above
     * it, and creates the overlay container if none exists yet.
     */
    @Override
    public void addView(View view) {
        removeAllViews();
        if (content != null) {
            content.removeOnLayoutChangeListener(layoutChangeListener);
        }
        content = view;
        if (view != null) {
            view.addOnLayoutChangeListener(layoutChangeListener);
        }
        super.addView(view);
        if (shadowsEnabled) {
            this.setupShadows(30, shadowColors);
        }
        ensureOverlayContainer();
    }

    public boolean isAllowVerticalScroll() {
        return allowVerticalScroll;
    }

    /**
     * Splits the content capture into strips no wider than this layout and lays them side by side;
     * a 1000 px capture in a 400 px layout gives strips 400, 400 and 200 wide at x 0, 400 and 800.
     */
    public void captureOverlayTiles() {
        overlayContainer.removeAllViews();
        if (ViewCapture.captureView(content) != null) {
            int bitmapWidth = ViewCapture.captureView(content).getWidth();
            int bitmapHeight = ViewCapture.captureView(content).getHeight();
            int filledWidth = 0;
            int numTiles = (int) Math.ceil((double) bitmapWidth / getWidth());
            for (int i = 0; i < numTiles; i++) {
                int tileWidth = Math.min(bitmapWidth - filledWidth, getWidth());
                Bitmap tile = Bitmap.createBitmap(ViewCapture.captureView(content), filledWidth, 0, tileWidth, bitmapHeight);
                ImageView tileView = new ImageView(overlayContainer.getContext());
                tileView.setLayoutParams(new FrameLayout.LayoutParams(tileWidth, bitmapHeight));
                tileView.setImageBitmap(tile);
                tileView.setX(filledWidth);
                overlayContainer.addView(tileView);
                filledWidth += tileWidth;
            }
        }
        overlayBuilt = true;
    }

    /**
     * Tells the listener the drag ended whether or not the overlay was shown.
     */
    public void hideOverlay() {
        if (this.isUseOverlayImage() && isOverlayVisible()) {
            overlayContainer.setVisibility(View.INVISIBLE);
            // Copies the overlay position back onto the content so the content appears
            // where the overlay was dragged.
            content.setX(overlayContainer.getX());
            content.setY(overlayContainer.getY());
            content.setVisibility(View.VISIBLE);
        }
        notifyDragStateChanged(false);
    }

    public boolean isUseOverlayImage() {
        return useOverlayImage;
    }

    /**
     * All positioning goes through this, so moves apply to the overlay while it is visible.
     */
    public View getActiveWrapper() {
        View active = (View)content;
        if (isOverlayVisible()) {
            active = overlayContainer;
        }
        return active;
    }

    public ViewDragCallback getEventListener() {
        return eventListener;
    }

    public float getMaxScrollX() {
        return maxScrollX;
    }

    public float getMaxScrollY() {
        return maxScrollY;
    }

    public float getMinScrollX() {
        return this.minScrollX;
    }

    public float getMinScrollY() {
        return this.minScrollY;
    }

    /**
     * Rounded content offset; with max bounds of 0 it is zero or negative while inside the bounds.
     */
    public Point getScrollAmount() {
        return new Point(Math.round(content.getX()), Math.round(content.getY()));
    }

    /**
     * Children get no touches directly; onTouchEvent forwards non-drag gestures to the content
     * itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Shows the top and bottom strips only with vertical scrolling and the side strips only with
     * horizontal, each capped to the smaller of layout and content size; content must be set when
     * shadows are enabled.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shadowsEnabled) {
            int topShow = isAllowVerticalScroll() ? View.VISIBLE : View.INVISIBLE;
            int leftShow = isAllowHorizontalScroll() ? View.VISIBLE : View.INVISIBLE;
            if (topShadow != null && bottomShadow != null && leftShadow != null && rightShadow != null) {
                topShadow.setVisibility(topShow);
                topShadow.setX(0);
                topShadow.setY(0);
                topShadow.setLayoutParams(new FrameLayout.LayoutParams(Math.min(getWidth(), content.getWidth()), topShadow.getLayoutParams().height));
                bottomShadow.setVisibility(topShow);
                bottomShadow.setX(0);
                bottomShadow.setY(getHeight() - bottomShadow.getHeight());
                bottomShadow.setLayoutParams(new FrameLayout.LayoutParams(Math.min(getWidth(), content.getWidth()), bottomShadow.getLayoutParams().height));
                leftShadow.setVisibility(leftShow);
                leftShadow.setX(0);
                leftShadow.setY(0);
                leftShadow.setLayoutParams(new FrameLayout.LayoutParams(leftShadow.getLayoutParams().width, Math.min(getHeight(), content.getHeight())));
                rightShadow.setVisibility(leftShow);
                rightShadow.setX(getWidth() - rightShadow.getWidth());
                rightShadow.setY(0);
                rightShadow.setLayoutParams(new FrameLayout.LayoutParams(rightShadow.getLayoutParams().width, Math.min(getHeight(), content.getHeight())));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b;
        // A second pointer ends handling: the position is reported as settled and the event is
        // refused.
        if (ev.getPointerCount() > 1) {
            notifyPositionSettled();
            b = false;
        } else {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                        hideOverlay();
                    }
                    notifyTouchDown();
                    // Zeroed so frames of a running animation stop bouncing and the next animation
                    // uses the default speed unless a new fling sets one.
                    scrollVelocityX = 0;
                    scrollVelocityY = 0;
                    // A grab during an animation stops it and pulls the wrapper back inside the
                    // bounds at once.
                    if (xAnimator != null) {
                        xAnimator.cancel();
                        if (getActiveWrapper().getX() < (float) minScrollX) {
                            getActiveWrapper().setX(minScrollX);
                        } else if ((getActiveWrapper().getX() > (float) maxScrollX)) {
                            getActiveWrapper().setX(maxScrollX);
                        }
                    }
                    if (yAnimator != null) {
                        yAnimator.cancel();
                        if (getActiveWrapper().getY() < minScrollY) {
                            getActiveWrapper().setY(minScrollY);
                        } else if ((getActiveWrapper().getY() > maxScrollY)) {
                            getActiveWrapper().setY(maxScrollY);
                        }
                    }
                    // A nonzero downTime tells ScrollUpdateListener that a finger is down.
                    downTime = System.currentTimeMillis();
                    velocityStartTime = downTime;
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    if (content != null) {
                        scrollOriginX = getActiveWrapper().getX();
                        velocityOriginX = scrollOriginX;
                        scrollOriginY = getActiveWrapper().getY();
                        velocityOriginY = scrollOriginY;
                    }
                    // Bounds come from the active wrapper: 1200 px wide in a 480 px layout gives
                    // minScrollX -720 and maxScrollX 0.
                    minScrollX = 0;
                    minScrollX -= (getActiveWrapper().getWidth() - getWidth());
                    maxScrollX = 0;
                    minScrollY = 0;
                    minScrollY -= (getActiveWrapper().getHeight() - getHeight());
                    maxScrollY = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // Falls through to ACTION_MOVE on purpose so the final position of the lift is
                    // applied like a move, and then on to the release handling.
                case MotionEvent.ACTION_MOVE:
                    float deltaX, deltaY;
                    // Deltas are measured from the down point, not from the previous event.
                    deltaX = ev.getX() - touchDownX;
                    deltaY = ev.getY() - touchDownY;
                    int lastX = lastDirectionX;
                    int lastY = lastDirectionY;
                    // Only horizontal travel starts the drag, whatever axes are allowed.
                    if (!dragStarted) {
                        if (Math.abs(deltaX) >= dragStartThreshold) {
                            showOverlay();
                            dragStarted = true;
                        }
                    }
                    // Beyond 10 px on an allowed axis the gesture is a scroll and stops reaching
                    // the content.
                    if ((isAllowHorizontalScroll() && Math.abs(deltaX) > dragDirectionThreshold) || (isAllowVerticalScroll() && Math.abs(deltaY) > dragDirectionThreshold)) {
                        dragging = true;
                    }
                    if (isAllowHorizontalScroll()) {
                        // An unchanged delta keeps the previous direction.
                        if (deltaX > lastDeltaX) {
                            lastX = 1;
                        } else if (deltaX < lastDeltaX) {
                            lastX = -1;
                        }
                    }
                    if (isAllowVerticalScroll()) {
                        if (deltaY > lastDeltaY) {
                            lastY = 1;
                        } else if (deltaY < lastDeltaY) {
                            lastY = -1;
                        }
                    }
                    boolean directionChanged = false;
                    if ((lastDirectionX != lastX) || (lastDirectionY != lastY)) {
                        directionChanged = true;
                        lastDirectionX = lastX;
                        lastDirectionY = lastY;
                    }
                    if (directionChanged) {
                        // Restarting the window here makes the lift velocity cover only the last
                        // straight run.
                        velocityStartTime = System.currentTimeMillis();
                        velocityOriginX = getActiveWrapper().getX();
                        velocityOriginY = getActiveWrapper().getY();
                    }
                    lastDeltaX = deltaX;
                    lastDeltaY = deltaY;
                    Float newPosX = scrollOriginX + deltaX;
                    Float newPosY = scrollOriginY + deltaY;
                    // Dampen movement beyond the scroll bounds
                    if (newPosX < minScrollX - 5) {
                        // Example: with minScrollX -600 a raw -680 becomes -600 - 80/4 = -620, so
                        // only a quarter of the overshoot follows the finger; within 5 px of a
                        // bound nothing is damped.
                        newPosX = minScrollX - (minScrollX - newPosX) / 4;
                    } else if (newPosX > maxScrollX + 5) {
                        newPosX = maxScrollX + (newPosX - maxScrollX) / 4;
                    }
                    if (newPosY < minScrollY - 5) {
                        newPosY = minScrollY - (minScrollY - newPosY) / 4;
                    } else if (newPosY > maxScrollY + 5) {
                        newPosY = maxScrollY + (newPosY - maxScrollY) / 4;
                    }
                    // Immediate move, without snapping while dragStarted is set.
                    moveContentTo(newPosX, newPosY, false);
                    previousTouchX = lastTouchX;
                    previousTouchY = lastTouchY;
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();

                    // Only ACTION_UP falls through to the lift handling.
                    if ((ev.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
                        break;
                    }
                case MotionEvent.ACTION_POINTER_UP:
                    // The fling is computed here, when the finger is lifted. A zero time gap
                    // makes the division give infinity or NaN before clamping.
                    dragStarted = false;
                    // Example: the wrapper moved -120 px in the 60 ms since the run began, giving
                    // -2000 px/s, which is then clamped to ±5000.
                    long velocityDeltaMs = System.currentTimeMillis() - velocityStartTime;
                    float velocityDeltaX = getActiveWrapper().getX() - velocityOriginX;
                    float velocityDeltaY = getActiveWrapper().getY() - velocityOriginY;
                    int velocityX = Math.min(maxFlingVelocity, Math.max(-maxFlingVelocity, (int) (1000 * velocityDeltaX / velocityDeltaMs)));
                    int velocityY = Math.min(maxFlingVelocity, Math.max(-maxFlingVelocity, (int) (1000 * velocityDeltaY / velocityDeltaMs)));


                    float flingX = Float.MAX_VALUE;
                    boolean noVelocityX = false;
                    if (isAllowHorizontalScroll()) {
                        // A lift within touchSlop of the previous event's position means the
                        // finger had stopped, so that axis gets no fling.
                        if (Math.abs(previousTouchX - ev.getX()) < touchSlop)
                            noVelocityX = true;
                    }

                    float flingY = Float.MAX_VALUE;
                    boolean noVelocityY = false;
                    // The vertical check only applies when the horizontal one did not match
                    if (!noVelocityX && isAllowVerticalScroll()) {
                        if (Math.abs(previousTouchY - ev.getY()) < touchSlop)
                            noVelocityY = true;
                    }
                    // A fling needs speed above the axis minimum (256 px/s horizontal, 160
                    // vertical), a finger still moving at the lift and a run shorter than
                    // flingMaxDuration.
                    if (Math.abs(velocityX) > minFlingVelocityX && !noVelocityX
                            && velocityDeltaMs < flingMaxDuration && isAllowHorizontalScroll()) {
                        dragging = true;
                        // The projection adds |v| times the run distance over 500: at -300 with v
                        // -2000 over -120 px it gives -780; with minScrollX -600 that is 180 px
                        // past the bound, more than snapDistance, so the target stays -780 and
                        // ScrollUpdateListener handles the overshoot.
                        float projectedPositionX = getActiveWrapper().getX() + Math.abs(velocityX) * velocityDeltaX / 500;
                        if (Math.abs(projectedPositionX - minScrollX) < snapDistance) {
                            flingX = minScrollX;
                        } else if (Math.abs(projectedPositionX - maxScrollX) < snapDistance) {
                            flingX = maxScrollX;
                        } else {
                            flingX = projectedPositionX;
                        }
                    }
                    if (Math.abs(velocityY) > minFlingVelocityY && !noVelocityY
                            && velocityDeltaMs < flingMaxDuration && isAllowVerticalScroll()) {
                        dragging = true;
                        float projectedPositionY = getActiveWrapper().getY() + Math.abs(velocityY) * velocityDeltaY / 500;
                        if (Math.abs(projectedPositionY - minScrollY) < snapDistance) {
                            flingY = minScrollY;
                        } else if (Math.abs(projectedPositionY - maxScrollY) < snapDistance) {
                            flingY = maxScrollY;
                        } else {
                            flingY = projectedPositionY;
                        }
                    }
                    float finalX = getActiveWrapper().getX();
                    float finalY = getActiveWrapper().getY();
                    // Clamp positions that ended outside the scroll bounds
                    if (getActiveWrapper().getX() > maxScrollX) {
                        finalX = maxScrollX;
                    } else if (getActiveWrapper().getX() < minScrollX) {
                        finalX = minScrollX;
                    } else if (flingX != Float.MAX_VALUE) {
                        // A fling applies only when the wrapper is inside the bounds at the lift,
                        // and its speed then drives the animation and the bounce.
                        finalX = flingX;
                        scrollVelocityX = Math.abs(velocityX);
                    }
                    if (getActiveWrapper().getY() > maxScrollY) {
                        finalY = maxScrollY;
                    } else if (getActiveWrapper().getY() < minScrollY) {
                        finalY = minScrollY;
                    } else if (flingY != Float.MAX_VALUE) {
                        finalY = flingY;
                        scrollVelocityY = Math.abs(velocityY);
                    }
                    // Animates when the target moved on an allowed axis, or when the position is
                    // off the snap grid so moveContentTo snaps it (-250 % 100 is -50); otherwise
                    // settles at once and hides the overlay.
                    if ((finalX != getActiveWrapper().getX() && isAllowHorizontalScroll()) || (finalY != getActiveWrapper().getY() && isAllowVerticalScroll())) {
                        moveContentTo(finalX, finalY, true);
                    } else if (((snapIncrements.x > 0) && (finalX % snapIncrements.x != 0) && isAllowHorizontalScroll()) || ((snapIncrements.y > 0) && (finalY % snapIncrements.y != 0) && isAllowVerticalScroll())) {
                        moveContentTo(finalX, finalY, true);
                    } else {
                        notifyPositionSettled();
                        hideOverlay();
                    }
                    // Clear touch/velocity state
                    touchDownX = 0;
                    touchDownY = 0;
                    scrollOriginX = 0;
                    scrollOriginY = 0;
                    velocityStartTime = 0;
                    lastDirectionX = 0;
                    lastDirectionY = 0;
                    break;
            }



            // Presses longer than tapTimeout are not forwarded to the content as taps.
            if (System.currentTimeMillis() - downTime > tapTimeout) {
                dragging = true;
            }
            if (!dragging) {
                if (content != null) {

                    // The content's offset within this layout is removed on allowed axes before dispatching
                    // and restored afterwards, so the caller's event keeps its coordinates.
                    Point viewPosition = new Point(0, 0);
                    int[] contentViewPosition = new int[2];
                    contentViewPosition[0] = Math.round(content.getX());
                    contentViewPosition[1] = Math.round(content.getY());
                    viewPosition.x = isAllowHorizontalScroll() ? contentViewPosition[0] : 0;
                    viewPosition.y = isAllowVerticalScroll() ? contentViewPosition[1] : 0;
                    // Adjust relative touch location when passing to content
                    ev.offsetLocation(-viewPosition.x, -viewPosition.y);
                    content.dispatchTouchEvent(ev);
                    ev.offsetLocation(viewPosition.x, viewPosition.y);
                }
            }

            if (ev.getPointerCount() == 1) {
                // downTime returns to 0 here, after the lift animation has started, so that
                // animation's frames see no finger down and may bounce.
                if (((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) || ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)) {
                    dragging = false;
                    downTime = 0;
                }
            }

            if (profilingEnabled) {
                // Rate in events per second from the gap since the previous event, e.g. 16 ms
                // gives 62; the log shows the standard deviation over the stored samples next to
                // the current rate.
                long timeStamp = System.currentTimeMillis();
                long timeBetweenFrames = timeStamp - lastFrameTime;
                int currentSample = (int) (1000 / timeBetweenFrames);
                sampleBuffer[sampleIndex] = currentSample;
                lastFrameTime = timeStamp;
                sampleIndex++;
                if (sampleIndex == maxSampleCountValue) {
                    sampleBufferFilled = true;
                }
                sampleIndex = sampleIndex % maxSampleCountValue;
                int samples;
                if (sampleBufferFilled) {
                    samples = maxSampleCountValue;
                } else {
                    samples = sampleIndex - 1;
                }
                float samplesTotal = 0;
                for (int i = 0; i < samples; i++) {
                    samplesTotal += sampleBuffer[i];
                }
                double samplesVariance = 0;
                for (int i = 0; i < samples; i++) {
                    samplesVariance += Math.pow(sampleBuffer[i] - (samplesTotal / samples), 2);
                }
                Log.d("TOUCH", "Deviation: " + Math.round(Math.sqrt(samplesVariance/samples)) + "\t TPS:" + currentSample);
            }
            b = consumeEvents;
        }
        return b;
    }

    /**
     * Both axes start disabled, and a disabled axis is neither moved by moveContentTo nor given a
     * fling.
     */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setAllowVerticalScroll(boolean allowVerticalScroll) {
        this.allowVerticalScroll = allowVerticalScroll;
    }

    public void setEventListener(ViewDragCallback eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Multi-pointer events return false regardless of this setting.
     */
    public void setShouldConsumeEvents(boolean b) {
        this.consumeEvents = b;
    }

    /**
     * A zero component disables snapping on that axis.
     */
    public void setSnapToIncrements(PointF snapIncrements) {
        this.snapIncrements = snapIncrements;
    }


    public void setUseOverlayImage(Boolean b) {
        this.useOverlayImage = b;
    }
}
