/*
 * Draws a triangular corner grip. onLayout rebuilds a triangle path and two slash lines from the
 * view size minus the margin. onDraw fills the triangle, then strokes the slashes clipped to that
 * same area. strokeWidth is read once in the constructor and margin on every layout, so set
 * strokeWidth before the view is created.
 */
package com.obsadex.android.guopi.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.guopi.widgets.WidgetSettings;

/** Draws a corner grip: a filled triangle crossed by two diagonal slashes. */
public class CornerGripView extends View {
  public static int margin = 0;
  public static int strokeWidth = 0;

  /**
   * Only right and bottom are set in onLayout; left and top stay 0, so the clip runs from the
   * origin to the size reduced by the margin.
   */
  private Rect clipBounds;

  private Paint fillPaint;
  private Paint strokePaint;

  private Path slashPath;
  private Path trianglePath;

  public CornerGripView(Context context) {
    super(context);
    initPaints();
  } //CornerGripView

  /** Instantiates some reused drawing instances. */
  private void initPaints() {
    fillPaint = new Paint();
    // Takes the accent colour current at construction; later changes go through setColour.
    fillPaint.setColor(WidgetSettings.accentColor);
    fillPaint.setStyle(Paint.Style.FILL);
    strokePaint = new Paint();
    strokePaint.setColor(Color.WHITE);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);
    trianglePath = new Path();
    slashPath = new Path();
    clipBounds = new Rect();
  } //initPaints

  @Override
  public void onDraw(Canvas canvas) {
    //Draw the filled triangle
    canvas.drawPath(trianglePath, fillPaint);

    //Draw the slashes
    canvas.save();
    // The slashes are stroked with width, so their ends would spill past the right and bottom
    // edges into the margin without this clip.
    canvas.clipRect(clipBounds);
    canvas.drawPath(slashPath, strokePaint);
    canvas.restore();
  } //onDraw

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    float width = right - left - margin;
    float height = bottom - top - margin;

    trianglePath.rewind();
    // The corners run top-right, bottom-right, bottom-left, filling the half below the diagonal.
    trianglePath.moveTo(width, 0);
    trianglePath.lineTo(width, height);
    trianglePath.lineTo(0, height);
    trianglePath.close();

    slashPath.rewind();
    // For a 30 by 30 area the slashes run from (30,10) to (10,30) and from (30,20) to (20,30),
    // parallel to the triangle's long edge.
    slashPath.moveTo(width, height / 3.0f);
    slashPath.lineTo(width / 3.0f, height);
    slashPath.moveTo(width, (height / 3.0f) * 2);
    slashPath.lineTo((width / 3.0f) * 2, height);

    clipBounds.right = (right - left) - margin;
    clipBounds.bottom = (bottom - top) - margin;
  } //onLayout

  /** Sets the colour of the filled triangle. */
  public void setColour(int colour) {
    fillPaint.setColor(colour);
    // The alpha is forced to 200 whatever alpha the given colour carried.
    fillPaint.setAlpha(200);
    invalidate();
  } //setColour
} //CornerGripView
