package com.obsadex.android.guopi.appwidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obsadex.android.common.TextMetrics;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.widgets.WidgetSettings;
import com.obsadex.guopi.R;

/**
 * Displays the title bar that overlays the top of each widget: an icon, the
 * title and a three-bar menu symbol.
 */
public class WidgetTitleView extends View {
  /**
   * Bar size as a fraction of view height, and text size as a fraction of the icon height. Both
   * are shared by all instances.
   */
  public static float iconSizeRatio = 0.16f;
  public static float textSizeRatio = 0.75f;

  private ValueAnimator fadeAnimator;
  Paint fadePaint;

  private int padding = 0;
  private int barSize = 0;
  private int barGap = 0;

  private float textSize = 0;
  private float textWidth = 0;

  /**
   * Default title, shown as given; only setTitle upper-cases.
   */
  private String title = ResourceUtils.getString(R.string.widget);

  private Bitmap icon;
  private Bitmap scaledIcon;
  private Paint backgroundPaint;
  private Paint titlePaint;
  private Paint barPaint;

  private WidgetActionListener listener;

  public WidgetTitleView(Context context) {
    super(context);
    initPaints();
  }

  /** Instantiates any drawing resources that need to be reused. */
  private void initPaints() {
    backgroundPaint = new Paint();
    backgroundPaint.setColor(WidgetSettings.accentColor);
    backgroundPaint.setAlpha(200);
    fadePaint = new Paint();
    // fadePaint is applied to the icon only; the title and bars do not fade.
    fadePaint.setAlpha(255);
    barPaint = new Paint();
    barPaint.setColor(Color.WHITE);
    titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    titlePaint.setColor(Color.WHITE);
    titlePaint.setTypeface(FontLoader.load("roboto/roboto-medium.ttf", getContext()));
    fadeAnimator = new ValueAnimator();
    fadeAnimator.setInterpolator(new DecelerateInterpolator());
    fadeAnimator.addUpdateListener(new AlphaUpdateListener(this));
  }

  /** Scales the image instance to fill the drawable height of the view. */
  private void scaleIcon() {
    // Skipped before the first layout; onLayout calls this again once a height is known.
    if (getHeight() > 0) {
      if (icon != null) {
        int iconSize = getIconSize();

        // A new scaled copy is made only when none exists or its size differs from getIconSize().
        if (scaledIcon == null ||
            scaledIcon.getWidth() != iconSize ||
            scaledIcon.getHeight() != iconSize) {
          scaledIcon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
        } //if
      } //if
    } //if
  } //scaleIcon

  /**
   * Explicitly clears out all references to resources held by this widget menu.
   */
  public void clear() {
    icon = null;
    scaledIcon = null;
    listener = null;

    if (fadeAnimator != null) {
      fadeAnimator.cancel();
      fadeAnimator.removeAllListeners();
      fadeAnimator.removeAllUpdateListeners();
      fadeAnimator = null;
    } //if
  }

  public void fadeOut(long duration) {
    fadeAnimator.cancel();
    fadeAnimator.setDuration(duration);
    // Animates from the current alpha, so reversing mid-fade continues from where it was.
    fadeAnimator.setIntValues(fadePaint.getAlpha(), 0);
    fadeAnimator.start();
  }

  public void fadeIn(long duration) {
    fadeAnimator.cancel();
    fadeAnimator.setDuration(duration);
    fadeAnimator.setIntValues(fadePaint.getAlpha(), 255);
    fadeAnimator.start();
  }

  public int getHorizontalPadding() {
    return padding;
  }

  /**
   * @return the size in pixels of the square icon: the view height less the
   *         vertical padding
   */
  public int getIconSize() {
    // For example, height 48 and padding 10 give 28.
    return getHeight() - padding * 2;
  }

  /** @return The size of the text label being drawn in the view. */
  public float getTextSize() {
    return textSize;
  }

  /** @return The pixel width of the label using the configured font size. */
  public float getTextWidth() {
    return textWidth;
  }

  @Override
  public void onDraw(Canvas canvas) {
    int leftMax = padding;

    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);

    //If we have an icon, draw it to the left of the background
    if (scaledIcon != null) {
      canvas.drawBitmap(scaledIcon, padding, padding, fadePaint);
      // The title starts after the icon plus one more padding.
      leftMax += scaledIcon.getWidth() + padding;
    } //if

    //Draw a dash menu icon on the right border
    int rightMax = canvas.getWidth() - padding * 2 - barSize;
    // Bars start at width - 2 * padding - barSize (300 - 20 - 7 = 273). With padding 10, bar 7,
    // gap 4, their tops are 10, 21 and 32.
    canvas.drawRect(rightMax, padding, rightMax + barSize, padding + barSize, barPaint); //top
    canvas.drawRect(rightMax, padding + barGap + barSize, rightMax + barSize, padding + barGap + barSize +
        barSize, barPaint); //middle
    canvas.drawRect(rightMax, padding + barGap + barSize + barGap + barSize, rightMax + barSize, padding +
        barGap + barSize +
        barGap + barSize + barSize, barPaint); //bottom

    // The title must stop two paddings before the bars.
    rightMax -= padding * 2;

    //Draw the title text; make it fade out on very long titles
    if (titlePaint.measureText(title) > rightMax - leftMax) {
      int[] gradientColours = new int[] { Color.WHITE, Color.WHITE, 0x00FFFFFF };
      // The fade takes only the last two paddings of the span. For example, span 200 and padding
      // 10 gives a stop at 0.9.
      float[] gradientStops = new float[] { 0, 1.0f - (padding * 2.0f) / (rightMax - leftMax), 1.0f };
      LinearGradient gradient = new LinearGradient(leftMax, 0, rightMax, 0,
          gradientColours, gradientStops, Shader.TileMode.CLAMP);
      titlePaint.setShader(gradient);
    } else {
      titlePaint.setShader(null);
    } //if

    float baseline = TextMetrics.getCenteredBaseline(titlePaint, canvas.getHeight() * 0.5f);
    canvas.drawText(title, leftMax, baseline, titlePaint);
    // Updated only when drawn, so it reads 0 before the first draw.
    textWidth = Math.min(titlePaint.measureText(title), rightMax - leftMax);
  } //onDraw

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // Sizes are recomputed only when the bounds changed.
    if (changed) {
      int viewHeight = bottom - top;

      // Height 48 gives bar floor(7.68) = 7, gap ceil(3.5) = 4, padding round(9.5) = 10, so the
      // three bars and two gaps are centred.
      barSize = (int) Math.floor(viewHeight * iconSizeRatio);
      barGap = (int) Math.ceil(barSize * 0.5f);
      padding = Math.round((viewHeight - barSize * 3 - barGap * 2) * 0.5f);

      //Update elements that rely on the new size available to them
      textSize = (viewHeight - padding * 2) * textSizeRatio;
      // Text size is 0.75 of the icon height, e.g. (48 - 20) * 0.75 = 21.
      titlePaint.setTextSize(textSize);
      scaleIcon();
    } //if
  } //onLayout

  /** Sets the menu background fill colour. */
  public void setColour(int colour) {
    backgroundPaint.setColor(colour);
    backgroundPaint.setAlpha(200);
    invalidate();
  } //setColour

  /**
   * Displays the specified render as a square icon on the left of the menu.
   */
  public void setIcon(Bitmap render) {
    icon = render;
    scaleIcon();
    invalidate();
  } //setIcon

  /** Sets the listener for this title view. */
  public void setListener(WidgetActionListener listener) {
    this.listener = listener;
  } //setListener

  /** Sets the title text of the widget currently inside the menu. */
  public void setTitle(String title) {
    // toUpperCase uses the device's default locale.
    this.title = title.toUpperCase();
    invalidate();
  } //setTitle
} //WidgetTitleView
