/*
 * A full-screen dashboard layer that stacks a wallpaper backdrop under a DashboardMenuView, fades
 * the two in and out together, and passes menu taps on to an ItemListener. initViews creates both
 * children at alpha 0 and sets up the animators. show and fadeIn raise both alphas through
 * fadeAnimator and AlphaUpdateListener, hide lowers them, and fadeInBitmap fades only the backdrop
 * in behind a new bitmap. Taps go to OverlayTouchListener, which calls the notify methods, which
 * forward them to the listener given to setListener. release() nulls the animators and both
 * children; of the other methods that use them, only hide and setBitmap check for null first.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obsadex.android.guopi.core.WallpaperPreviewView;
import com.obsadex.android.guopi.model.Page;

public class DashboardOverlay extends FrameLayout {
    /**
     * Card menu metrics that GuopiActivity sets for the screen size and DashboardMenuView reads:
     * visibilityState is the button size in px, dimAlpha the title text size, initialAlpha the
     * label text size, targetAlpha the icon size and shadowAlpha the icon stroke width.
     */
    public static int visibilityState;
    public static float initialAlpha;
    public static float targetAlpha;
    public static float dimAlpha;
    public static float shadowAlpha;
    /**
     * Drives backdrop and touchView alpha as one value through AlphaUpdateListener; fadeIn, show
     * and hide all reuse and restart it.
     */
    private ValueAnimator fadeAnimator;
    private ObjectAnimator touchAlphaAnimator;
    private ObjectAnimator backdropAlphaAnimator;
    /**
     * Package-private so AlphaUpdateListener can set its alpha directly.
     */
    WallpaperPreviewView backdrop;
    private Page dashboard;
    private MenuListener touchListener;
    private ItemListener overlayListener;
    DashboardMenuView touchView;

    public DashboardOverlay(Context context)
    {
        super(context);

        // Must exist before initViews runs, because initViews hands it to touchView.setListener.
        touchListener = new OverlayTouchListener(this);

        initViews();
    }

    /**
     * Reached from a center tap on the menu; each notify method does nothing while no ItemListener
     * is set, as after release().
     */
    final void notifyShowStart()
    {
        if (overlayListener != null) overlayListener.onStart(this);
    }

    /**
     * Reached from a cross tap on the menu.
     */
    final void notifyShowEnd()
    {
        if(overlayListener != null) overlayListener.onStop(this);
    }

    /**
     * Reached from an edit tap on the menu.
     */
    final void notifyHideStart()
    {
        if(overlayListener != null) overlayListener.onCancel(this);
    }

    /**
     * Reached from a rename tap on the menu.
     */
    final void notifyHideEnd()
    {
        if(overlayListener != null) overlayListener.onDrag(this);
    }

    private void initViews()
    {
        // Opaque until hide(), which switches it to transparent before fading the children out.
        setBackgroundColor(Color.rgb(47, 51, 60));

        backdrop = new WallpaperPreviewView(getContext());
        backdrop.fillCanvas = true;
        // Both children start fully transparent, so only the background color shows until show,
        // fadeIn or fadeInBitmap raises their alpha.
        backdrop.setAlpha(0.0f);
        addView(backdrop);

        touchView = new DashboardMenuView(getContext());
        touchView.setListener(touchListener);
        touchView.setAlpha(0);
        // Added after backdrop, so the menu draws on top of it.
        addView(touchView);

        fadeAnimator = new ValueAnimator();
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.addUpdateListener(new AlphaUpdateListener(this));
        touchAlphaAnimator = new ObjectAnimator();
        touchAlphaAnimator.setTarget(touchView);
        touchAlphaAnimator.setPropertyName("alpha");
        touchAlphaAnimator.setInterpolator(new DecelerateInterpolator());
        backdropAlphaAnimator = new ObjectAnimator();
        backdropAlphaAnimator.setTarget(backdrop);
        backdropAlphaAnimator.setPropertyName("alpha");
        backdropAlphaAnimator.setInterpolator(new DecelerateInterpolator());
        // Only this animator has a fixed duration; fadeAnimator gets its duration on each call.
        backdropAlphaAnimator.setDuration(350);
    }

    public long fadeIn(long duration)
    {
        fadeAnimator.cancel();
        // Starts from touchView's current alpha, so an interrupted fade carries on from where it
        // stopped: alpha 0.4 with duration 350 animates 0.4 to 1.0 over the full 350 ms. The
        // backdrop jumps to that same start value on the first frame, even if its own alpha
        // differs.
        fadeAnimator.setFloatValues(touchView.getAlpha(), 1.0f);
        fadeAnimator.setDuration(duration);
        fadeAnimator.start();
        return fadeAnimator.getDuration();
    }

    public void reset()
    {
        touchView.reset();
    }

    public void fadeInBitmap(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            backdrop.setAlpha(0.0f);
            backdrop.setBitmap(bitmap);

            backdropAlphaAnimator.cancel();
            // With a single value, ObjectAnimator takes the current alpha as the start, which the
            // line above has just set to 0, so the backdrop fades from 0 to 1 over 350 ms. A null
            // bitmap leaves everything unchanged.
            backdropAlphaAnimator.setFloatValues(1.0f);
            backdropAlphaAnimator.start();
        }
    }

    public void setTouchEnabled(boolean enabled)
    {
        touchView.setCrossVisible(enabled);
    }

    public long show(boolean animate)
    {
        long duration;

        // Cancelled first so that a running hide() stops writing alpha before the instant branch
        // sets both views to 1.
        fadeAnimator.cancel();

        if (animate)
        {
            // The result is how long it takes until both views are opaque: 350 here, 0 in the else
            // branch.
            duration = fadeIn(350);
        }
        else
        {
            backdrop.setAlpha(1.0f);
            touchView.setAlpha(1.0f);
            duration = 0;
        }

        return duration;
    }

    /**
     * Cancels every animator and strips its listeners before dropping it, so no pending update
     * reaches the views. A second call finds everything null and skips each step.
     */
    public void release() {
        overlayListener = null;
        dashboard = null;

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator = null;
        }
        if (touchAlphaAnimator != null) {
            touchAlphaAnimator.cancel();
            touchAlphaAnimator.removeAllListeners();
            touchAlphaAnimator.removeAllUpdateListeners();
            touchAlphaAnimator = null;
        }
        if (backdropAlphaAnimator != null) {
            backdropAlphaAnimator.cancel();
            backdropAlphaAnimator.removeAllListeners();
            backdropAlphaAnimator.removeAllUpdateListeners();
            backdropAlphaAnimator = null;
        }
        if (backdrop != null) {
            backdrop.recycleBitmap();
            backdrop = null;
        }
        if (touchView != null) {
            touchView.detach();
            touchView = null;
        }
    }

    public long hide()
    {
        // Stays -1 when release() has already nulled the animator or the menu, meaning nothing was
        // animated.
        long duration = -1L;

        // Cleared at once rather than faded, so during the fade only the children stay visible.
        setBackgroundColor(Color.TRANSPARENT);

        if (fadeAnimator != null && touchView != null)
        {
            fadeAnimator.cancel();
            // Fades from the menu's current alpha to 0 over 250 ms, which also cancels a show in
            // progress.
            fadeAnimator.setFloatValues(touchView.getAlpha(), 0);
            fadeAnimator.setDuration(250);
            fadeAnimator.start();
            duration = fadeAnimator.getDuration();
        }

        return duration;
    }

    public Page getDashboard()
    {
        return dashboard;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Both children fill the whole overlay, placed at its own origin.
        int width = right - left;
        int height = bottom - top;
        backdrop.layout(0, 0, width, height);
        touchView.layout(0, 0, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // Every touch is forwarded to the menu, whose return value decides whether the overlay
        // consumes the gesture.
        return touchView.onTouchEvent(e);
    }

    public void setBitmap(Bitmap bitmap)
    {
        if (bitmap != null && backdrop != null)
        {
            // Swaps the image with no fade, unlike fadeInBitmap. A null bitmap, or a call after
            // release(), is ignored.
            backdrop.setBitmap(bitmap);
        }
    }

    public void setDashboard(Page db)
    {
        // Compares references, so passing the same Page again does not call
        // touchView.setDashboard.
        if (dashboard != db)
        {
            dashboard = db;

            touchView.setDashboard(dashboard);
        }
    }

    public void setListener(ItemListener listener)
    {
        overlayListener = listener;
    }
}
