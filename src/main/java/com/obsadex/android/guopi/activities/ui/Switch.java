/*
 * A CompoundButton that draws a track to the right of its text, with a thumb that can be tapped or
 * dragged and an on/off label centred on the thumb. onMeasure sizes the track and thumb from the
 * wider label, and onLayout places the track by vertical gravity and snaps the thumb to the end
 * for the current state. onDraw then renders the track, the clipped thumb and the label from those
 * fields. While dragging, touch handling moves thumbPosition between 0 and getThumbScrollRange();
 * stopDrag then settles the state from fling velocity or the midpoint. setChecked always moves the
 * thumb to match, so the checked flag and thumbPosition agree except during a drag.
 */
package com.obsadex.android.guopi.activities.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.obsadex.guopi.R;

/**
 * 带开/关文字的滑动开关
 */
public class Switch extends CompoundButton {


    /**
     * Holds one of the TOUCH_MODE constants: idle, pressed on the thumb, or dragging.
     */
    private int touchMode;
    /**
     * Last x used for drag deltas. It is reset on each move that shifts the thumb, so motion is
     * applied step by step.
     */
    private float downX;
    private float downY;
    /**
     * Thumb offset in pixels from the inner left edge of the track: 0 for off and
     * getThumbScrollRange() for on.
     */
    private float thumbPosition;
    /** 开关的测量宽度, 以像素为单位 */
    private int switchWidth;
    /** 开关的测量高度, 以像素为单位 */
    private int switchHeight;
    private ColorStateList textColors;
    /** 轨道左，上坐标值 */
    private int trackLeft;
    private int trackTop;
    /** 轨道右，下坐标值 */
    private int trackRight;
    private int trackBottom;
    /** 旋钮的宽度 */
    private int thumbWidth;
    /** 勾选状态文本布局 */
    private Layout onTextLayout;
    /** 非勾选状态的文本布局 */
    private Layout offTextLayout;
    /** 旋钮处于选中状态文本 */
    private CharSequence textOn = "";
    /** 旋钮处于非选中状态的文本 */
    private CharSequence textOff = "";

    @SuppressLint("Recycle")
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Distance in pixels a press must move before it counts as a drag; it also widens the thumb's
     * hit area.
     */
    private int touchSlop;
    /**
     * Scratch rect that holds the padding of whichever drawable was asked last, so each use
     * fetches the padding right before reading it.
     */
    private final Rect padding = new Rect();
    private TextPaint textPaint;


    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    /** 旋钮内文字两侧的间距 */
    private int switchPadding;
    /** 开关的最小宽度，以像素为单位 */
    private int minSwitchWidth;
    /** 文字与开关之间的间距，以像素为单位*/
    private int textGap;
    /** 判定为甩动的最小速度 */
    private int minFlingVelocity;
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;
    /**
     * Merged into the drawable state when checked, so the thumb and track drawables receive the
     * checked state.
     */
    private static final int[] checkedStateSet = new int[]{android.R.attr.state_checked};

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context,
                  AttributeSet attrs) {
        // Uses the theme's switchStyle attribute as the default style.
        this(context, attrs, R.attr.switchStyle);
    }

    public Switch(Context context, AttributeSet attrs,
                  int defStyle) {
        super(context, attrs, defStyle);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        this.textPaint.density = resources.getDisplayMetrics().density;
        // The thumb, track, thumb text padding, minimum width and text gap are read by index from
        // UiStyleables.SWITCH.
        TypedArray attributes =context.obtainStyledAttributes(attrs, UiStyleables.SWITCH, defStyle, 0);
        this.thumbDrawable = attributes.getDrawable(0);
        this.trackDrawable = attributes.getDrawable(1);
        this.switchPadding = attributes.getDimensionPixelSize(2, 0);
        this.minSwitchWidth = attributes.getDimensionPixelSize(3, 0);
        this.textGap = attributes.getDimensionPixelSize(4, 0);
        attributes.recycle();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        refreshDrawableState();
        // Syncs thumbPosition with the inherited checked state. The widths are still 0 here, so
        // onLayout sets the real position later.
        setChecked(isChecked());

    }

    private Layout makeLayout(CharSequence text) {
        // The width is rounded up from the text's desired width so the label stays on one line;
        // empty text gives width 0.
        int width = (int)Math.ceil(Layout.getDesiredWidth(text, this.textPaint));
        return new StaticLayout(text, this.textPaint, width,Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
    }


    /**
     * Passed to the parent handler after a drag, so CompoundButton drops its pressed state and
     * does not treat the release as a click that toggles again.
     */
    private void sendCancelEvent(MotionEvent event) {
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    private void applyChecked(boolean checked) {
        setChecked(checked);
    }


    private boolean isTouchOnThumb(float x, float y) {
        this.thumbDrawable.getPadding(this.padding);
        // The hit box spans the track vertically and the thumb horizontally, widened by touchSlop
        // above, below and to the left. The slop added on the right only cancels the slop taken
        // from left. Example: trackTop 10 and slop 8 give a top of 2.
        int top = this.trackTop - this.touchSlop;
        int left = this.trackLeft + (int) (0.5F + this.thumbPosition)
                - this.touchSlop;
        int right = left + this.thumbWidth + this.padding.left
                + this.padding.right + this.touchSlop;
        int bottom = this.trackBottom + this.touchSlop;
        return (x > left) && (x < right)
                && (y > top) && (y < bottom);
    }

    private void stopDrag(MotionEvent event) {
        boolean newState;
        // The mode goes idle before the cancel is sent, so later events are not handled as part of
        // the drag.
        this.touchMode = TOUCH_MODE_IDLE;
        boolean commitChange = (event.getAction() == MotionEvent.ACTION_UP)
                && (isEnabled());
        sendCancelEvent(event);
        if (commitChange) {
            // Units of 1000 give pixels per second, compared with the system minimum fling
            // velocity. A fast rightward fling checks and a fast leftward fling unchecks, wherever
            // the thumb is; otherwise the midpoint rule decides.
            this.velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = this.velocityTracker.getXVelocity();
            if (Math.abs(xVelocity) > this.minFlingVelocity)
                newState = xVelocity > 0.0F;
            else
                newState = this.getTargetCheckedState();
            applyChecked(newState);
        } else {
            // A cancelled drag, or a release on a disabled switch, snaps back to the current
            // state.
            applyChecked(isChecked());
        }
    }


    private boolean getTargetCheckedState() {
        // Midpoint rule. Example: a range of 38 gives 38/2 = 19 in integer division, so a thumb at
        // 19 or more counts as on.
        return this.thumbPosition >= getThumbScrollRange() / 2;
    }

    private int getThumbScrollRange() {
        // Without a track drawable the thumb has no travel.
        if (this.trackDrawable == null) {
            return 0;
        }
        this.trackDrawable.getPadding(this.padding);
        // Example: switchWidth 80, thumbWidth 38 and track padding of 2 on each side give
        // 80-38-2-2 = 38 pixels of travel.
        return this.switchWidth - this.thumbWidth - this.padding.left
                - this.padding.right;
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        if (this.thumbDrawable != null)
            this.thumbDrawable.setState(drawableState);
        if (this.trackDrawable != null)
            this.trackDrawable.setState(drawableState);
        invalidate();
    }

    public int getCompoundPaddingRight() {
        // Reserves the switch width on the right so CompoundButton lays its text out beside the
        // track. textGap is added only when there is text.
        int paddingRight = super.getCompoundPaddingRight() + this.switchWidth;
        if (!TextUtils.isEmpty(getText()))
            paddingRight += this.textGap;
        return paddingRight;
    }

    public CharSequence getTextOff() {
        return this.textOff;
    }

    public CharSequence getTextOn() {
        return this.textOn;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        this.thumbDrawable.jumpToCurrentState();
        this.trackDrawable.jumpToCurrentState();
    }

    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state merged below.
        int[] drawableState = super.onCreateDrawableState(1 + extraSpace);
        if (isChecked())
            mergeDrawableStates(drawableState, checkedStateSet);
        return drawableState;
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = this.trackLeft;
        int top = this.trackTop;
        int right = this.trackRight;
        int bottom = this.trackBottom;
        this.trackDrawable.setBounds(left, top, right, bottom);
        this.trackDrawable.draw(canvas);
        canvas.save();
        // Track padding defines the inner area. The clip keeps the thumb within the left and right
        // padding but uses the full track height.
        this.trackDrawable.getPadding(this.padding);
        int innerLeft = left + this.padding.left;
		int innerTop = top + this.padding.top;
		int innerRight = right - this.padding.right;
		int innerBottom = bottom - this.padding.bottom;
		canvas.clipRect(innerLeft, top, innerRight, bottom);
		this.thumbDrawable.getPadding(this.padding);
		// The thumb bounds include the thumb's own padding, so its visible part starts at
		// innerLeft plus the rounded thumbPosition. Example: innerLeft 102, position 19.4 and
		// thumb padding 3 give a left of 102-3+19 = 118.
		int leftThumb = innerLeft - this.padding.left
				+ (int) (0.5F + this.thumbPosition);
		int rightThumb = innerLeft + (int) (0.5F + this.thumbPosition)
				+ this.thumbWidth + this.padding.right;
		this.thumbDrawable.setBounds(leftThumb, top, rightThumb, bottom);
		this.thumbDrawable.draw(canvas);
		if (this.textColors != null)
			this.textPaint.setColor(this.textColors.getColorForState(
					getDrawableState(), this.textColors.getDefaultColor()));
		this.textPaint.drawableState = getDrawableState();
		Layout layout;
		// The label follows which side of the midpoint the thumb is on, not isChecked, so it flips
		// as a drag crosses the middle.
		if (getTargetCheckedState())
			layout = this.onTextLayout;
		else
			layout = this.offTextLayout;

		// Centres the label on the thumb horizontally and on the inner track vertically. restore
		// undoes both this translate and the clip.
		canvas.translate(
				(leftThumb + rightThumb) / 2 - layout.getWidth() / 2,
				(innerTop + innerBottom) / 2 - layout.getHeight() / 2);
		layout.draw(canvas);
		canvas.restore();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float position;
        // Every layout pass puts the thumb at the end for the current state.
        if (isChecked())
            position = getThumbScrollRange();
        else
            position = 0.0F;
        this.thumbPosition = position;
        // The track sits against the right padding edge. Its vertical place follows the gravity's
        // vertical bits: centred, bottom, or top otherwise.
        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - this.switchWidth;
        int switchTop;
        int switchBottom;
        switch (0x70 & getGravity()) {
            case 16:
                // Example: padding top 4, height 48, padding bottom 4 and switchHeight 24 give
                // (4+48-4)/2 - 12 = 12.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - this.switchHeight / 2;
                switchBottom = switchTop + this.switchHeight;
                break;
            case 80:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - this.switchHeight;
                break;
            default:
                switchTop = getPaddingTop();
                switchBottom = switchTop + this.switchHeight;
                break;
        }
        this.trackLeft = switchLeft;
        this.trackTop = switchTop;
        this.trackBottom = switchBottom;
        this.trackRight = switchRight;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The label layouts are built on measure whenever they are missing.
        if (this.onTextLayout == null)
            this.onTextLayout = makeLayout(this.textOn);
        if (this.offTextLayout == null)
            this.offTextLayout = makeLayout(this.textOff);
        this.trackDrawable.getPadding(this.padding);
        int maxTextWidth = Math.max(this.onTextLayout.getWidth(), this.offTextLayout.getWidth());
        // Leaves room for two labels side by side, each with switchPadding on both sides, plus the
        // track padding, but never less than minSwitchWidth. Example: widest label 30,
        // switchPadding 4 and track padding 2 and 2 give 60+16+4 = 80.
        int measuredWidth = Math.max(this.minSwitchWidth, 2 * maxTextWidth + 4 * this.switchPadding + this.padding.left + this.padding.right);
        int measuredHeight = this.trackDrawable.getIntrinsicHeight();
        // The thumb fits the widest label plus switchPadding on each side: 30 + 8 = 38 in the same
        // example.
        this.thumbWidth = (maxTextWidth + 2 * this.switchPadding);
        this.switchWidth = measuredWidth;
        this.switchHeight = measuredHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height measured by the parent is raised to the track's intrinsic height when it is
        // smaller; the measured width is kept.
        if (getMeasuredHeight() < measuredHeight)
            setMeasuredDimension(getMeasuredWidthAndState(), measuredHeight);
    }

    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        Layout layout;
        // Announces the label for the committed state, unlike onDraw, which uses the thumb's side.
        if (isChecked())
            layout = this.onTextLayout;
        else
            layout = this.offTextLayout;

        if ((layout != null) && (!TextUtils.isEmpty(layout.getText())))
            event.getText().add(layout.getText());
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the tracker so stopDrag can read the release velocity.
        this.velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        float x;
        float y;
        switch (action) {
            case 0:
                x = event.getX();
                y = event.getY();
                // A press off the thumb, or on a disabled switch, stays idle but still reaches the
                // parent handler, so a tap toggles through the usual click.
                if ((!isEnabled()) || (!isTouchOnThumb(x, y)))
                    break;
                this.touchMode = TOUCH_MODE_DOWN;
                this.downX = x;
                this.downY = y;
                break;
            case 1:
            case 3:
                // Only a drag ends in stopDrag; a plain tap is left to CompoundButton.
                if (this.touchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(event);
                    return true;
                }
                this.touchMode = TOUCH_MODE_IDLE;
                this.velocityTracker.clear();
                break;
            case 2:
                switch (this.touchMode) {
                    case 1:
                        float moveX = event.getX();
                        float moveY = event.getY();
                        // Moving past touchSlop on either axis starts a drag, and the parent is
                        // then asked not to intercept the rest of the gesture.
                        if ((Math.abs(moveX - this.downX) > this.touchSlop) || (Math.abs(moveY - this.downY) > this.touchSlop)) {
                            this.touchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.downX = moveX;
                            this.downY = moveY;
                            return true;
                        }
                        return super.onTouchEvent(event);
                    case 2:
                        float dragX = event.getX();
                        // The new position is the old one plus the x change since the last applied
                        // move, clamped to 0..range. Example: position 10, a move of +40 and a
                        // range of 38 give 38.
                        float newPosition = Math.max(0.0F, Math.min(dragX - this.downX + this.thumbPosition, getThumbScrollRange()));
                        if (newPosition != this.thumbPosition) {
                            this.thumbPosition = newPosition;
                            this.downX = dragX;
                            invalidate();
                            return true;
                        }
                        // Moves are consumed while dragging, even when the thumb is already at an
                        // end.
                        return true;
                }
        }
        return super.onTouchEvent(event);
    }

    public void setChecked(boolean checked) {
        // The parent call updates the checked state. The thumb then jumps to the matching end,
        // replacing any position left by a drag.
        super.setChecked(checked);
        float position;
        if (isChecked())
            position = getThumbScrollRange();
        else
            position = 0.0F;
        this.thumbPosition = position;
        invalidate();
    }

    public void setSwitchTypeface(Typeface typeface) {
        if (this.textPaint.getTypeface() != typeface) {
            this.textPaint.setTypeface(typeface);
            // The layouts are cleared so onMeasure rebuilds them with the new typeface.
            this.onTextLayout = null;
            this.offTextLayout = null;
            requestLayout();
            invalidate();
        }
    }

    public void setTextOff(CharSequence text) {
        this.textOff = text;
        // The label layout is rebuilt on the next measure, so the new text shows only after that.
        this.offTextLayout = null;
        requestLayout();
    }

    public void setTextOn(CharSequence text) {
        this.textOn = text;
        this.onTextLayout = null;
        requestLayout();
    }

    protected boolean verifyDrawable(Drawable drawable) {
        // Lets the thumb and track drawables schedule and invalidate through this view.
        return (super.verifyDrawable(drawable)) || (drawable == thumbDrawable)
                || (drawable == trackDrawable);
    }
}
