/*
 * Paints a drop highlight: a translucent fill over the whole canvas, then four opaque strips
 * borderWidth thick along the edges, in the same RGB colour.
 */
package com.obsadex.android.guopi.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** Draws a translucent overlay surrounded by a solid border. */
public class DropIndicator extends View {
  /**
   * Shared by every indicator and read on each draw; at 0 only the translucent fill shows.
   */
  public static int borderWidth = 0;

  private Paint borderPaint;
  private Paint overlayPaint;

  public DropIndicator(Context context) {
    super(context);
    initPaints();
  }

  private void initPaints() {
    borderPaint = new Paint();
    borderPaint.setColor(0xFF33B5E5);
    borderPaint.setStyle(Paint.Style.FILL);
    overlayPaint = new Paint();
    overlayPaint.setColor(0x6633B5E5);
    overlayPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  public void onDraw(Canvas canvas) {
    int w = canvas.getWidth();
    int h = canvas.getHeight();

    canvas.drawRect(0, 0, w, h, overlayPaint);
    canvas.drawRect(0, 0, w, 0 + borderWidth, borderPaint);
    canvas.drawRect(0, h - borderWidth, w, h, borderPaint);
    // The side strips span from borderWidth to h minus borderWidth so they do not overlap the top
    // and bottom strips.
    canvas.drawRect(w - borderWidth, borderWidth, w, h - borderWidth, borderPaint);
    canvas.drawRect(0, borderWidth, borderWidth, h - borderWidth, borderPaint);
  }
}
