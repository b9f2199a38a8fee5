/*
 * Fills its whole canvas with one colour, opaque black until setColor stores another and triggers
 * a redraw.
 */
package com.obsadex.android.guopi.home.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class ColorView extends View {
   private int color;


   public ColorView(Context context) {
      super(context);
      this.color = -16777216;
   }

   @Override
   public void onDraw(Canvas canvas) {
      canvas.drawColor(this.color);
   }

   public void setColor(int color) {
      this.color = color;
      this.invalidate();
   }
}
