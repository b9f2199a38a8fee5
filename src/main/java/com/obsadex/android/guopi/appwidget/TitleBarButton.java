package com.obsadex.android.guopi.appwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import com.obsadex.android.common.BitmapLoader;
import com.obsadex.android.common.TextMetrics;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

/** Displays a menu button with a bitmap icon, a text label and an optional check mark. */
public class TitleBarButton extends View {
  private int horizontalPadding = 0;
  private int iconSize = 0;

  private Bitmap checkIcon;
  private Bitmap icon;

  private boolean checked = false;

  private Rect iconBounds;

  private Paint dividerPaint;
  private Paint labelPaint;

  private String label = "";

  private float textSize = 0;

  /**
   * Icon may be a Bitmap, a file name String or an Integer resource id. Any other value, null
   * included, leaves no icon, so nothing draws until one is set.
   */
  public TitleBarButton(Context context, String text, Object icon) {
    super(context);

    label = text;

    if (icon instanceof Bitmap) {
      setIcon((Bitmap) icon);
    } else if (icon instanceof String) {
      setIcon((String) icon);
    } else if (icon instanceof Integer) {
      setIcon(((Integer) icon).intValue());
    } //if

    initResources();
  }

  private void initResources() {
    checkIcon = ResourceUtils.getBitmap(R.drawable.menu_checkmark_normal);
    iconBounds = new Rect();
    dividerPaint = new Paint();
    dividerPaint.setColor(0x20FFFFFF);
    dividerPaint.setStyle(Paint.Style.FILL);
    labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    labelPaint.setColor(Color.WHITE);
    labelPaint.setTypeface(FontLoader.load("roboto/roboto-medium.ttf", getContext()));
  } //initResources

  /** @return Whether this button's checkmark is visible. */
  public boolean getChecked() {
    return checked;
  } //getChecked

  /**
   * @return The horizontal padding being used by this button; i.e. the space
   *         between the button's edge, the icon and the label.
   */
  public int getHorizontalPadding() {
    return horizontalPadding;
  } //getHorizontalPadding

  /**
   * @return The size, in pixels, at which the icon is being drawn.
   */
  public int getIconSize() {
    return iconSize;
  } //getIconSize

  @SuppressLint("DrawAllocation")
  @Override
  public void onDraw(Canvas canvas) {
    // Nothing is drawn until icon size, padding, text size, a non-empty label and an icon are all
    // present.
    if (iconSize > 0 &&
        horizontalPadding > 0 &&
        textSize > 0 &&
        label != null && label.length() > 0 &&
        icon != null) {
      final int widgetWidth = canvas.getWidth();
      final int widgetHeight = canvas.getHeight();

      //Draw the icon
      iconBounds.left = horizontalPadding;
      // Icon is centred vertically. For example, height 48 and iconSize 24 give top 12.
      iconBounds.top = Math.round((widgetHeight - iconSize) * 0.5f);
      iconBounds.right = iconBounds.left + iconSize;
      iconBounds.bottom = iconBounds.top + iconSize;
      canvas.drawBitmap(icon, null, iconBounds, null);

      //Draw the label; make it fade out on very long titles
      int leftMax = horizontalPadding + iconSize + horizontalPadding;

      // The check mark mirrors the icon at the right edge with the same size and padding. For
      // example, width 300, icon 24, padding 8 gives left 268.
      if (checked) {
        iconBounds.left = widgetWidth - getIconSize() - getHorizontalPadding();
        iconBounds.top = Math.round((widgetHeight - getIconSize()) * 0.5f);
        iconBounds.right = iconBounds.left + getIconSize();
        iconBounds.bottom = iconBounds.top + getIconSize();
        canvas.drawBitmap(checkIcon, null, iconBounds, null);
      } //if

      // The label starts at padding + icon + padding (8 + 24 + 8 = 40 in the example) and fades
      // only if it is wider than the space from there to the right edge.
      if (Math.round(labelPaint.measureText(label)) > widgetWidth - leftMax) {
        int[] gradientColours = new int[] { Color.WHITE, Color.WHITE, 0x00FFFFFF };
        // Fully opaque for the first 80% of the gradient span, then fades to transparent.
        float[] gradientStops = new float[] { 0, 0.8f, 1.0f };
        int rightMax = 0;

        if (checked) {
          // With a check mark, the right reserve is the check bitmap's own width plus two
          // paddings, not iconSize.
          rightMax = horizontalPadding * 2 + checkIcon.getWidth();
        } else {
          rightMax = horizontalPadding;
        } //if

        // CLAMP keeps solid white left of leftMax and full transparency beyond the gradient's end.
        LinearGradient gradient = new LinearGradient(leftMax, 0,
            widgetWidth - rightMax, 0,
            gradientColours, gradientStops, Shader.TileMode.CLAMP);
        labelPaint.setShader(gradient);
      } else {
        // Clears any fade left on the paint by an earlier, longer label.
        labelPaint.setShader(null);
      } //if

      final float baseline = TextMetrics.getCenteredBaseline(
          labelPaint, widgetHeight * 0.5f);
      canvas.drawText(label, leftMax, baseline, labelPaint);

      //Draw a bottom divider for this button
      canvas.drawRect(0, widgetHeight - 1, widgetWidth, widgetHeight, dividerPaint);
    } //if
  } //onDraw

  /** Sets whether the button's check mark is visible. */
  public void setChecked(boolean checked) {
    this.checked = checked;
    invalidate();
  } //setChecked

  /**
   * Sets the horizontal padding to use between the button's edge, the icon and
   * the label.
   */
  public void setHorizontalPadding(int padding) {
    horizontalPadding = padding;
    invalidate();
  } //setHorizontalPadding

  /**
   * Sets the button's graphic icon from a raw image resource inside the app.
   * 
   * @param resId
   *          the resource id of the image to load
   */
  public void setIcon(int resId) {
    icon = ResourceUtils.getBitmap(resId);
    invalidate();
  } //setIcon

  /**
   * Sets the button's graphic icon from a bitmap.
   * 
   * @param image
   *          the image to draw
   */
  public void setIcon(Bitmap image) {
    icon = image;
    invalidate();
  } //setIcon

  /**
   * Sets the button's graphic icon by decoding the named image.
   * 
   * @param filename
   *          the name of the image to load
   */
  public void setIcon(String filename) {
    icon = BitmapLoader.decodeImage(filename);
    invalidate();
  } //setIcon

  /**
   * Sets the size in pixels at which the icon graphic will be drawn. Nothing is
   * drawn while the size is zero.
   */
  public void setIconSize(int size) {
    this.iconSize = size;
    invalidate();
  } //setIconSize

  /** Sets the label to be drawn after the button icon. */
  public void setLabel(String text) {
    label = text;
    invalidate();
  } //setLabel

  /**
   * Sets the size to use when drawing the button's label text. Nothing is drawn
   * while the size is zero.
   */
  public void setTextSize(float size) {
    textSize = size;
    // The paint's size is what gets measured and drawn; the field only gates drawing in onDraw.
    labelPaint.setTextSize(textSize);
    invalidate();
  } //setTextSize
}
