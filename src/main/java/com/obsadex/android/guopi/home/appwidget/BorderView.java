/*
 * Paints a border around a widget as filled rectangles in one paint colour. When the title bar is
 * showing, the top strip is skipped and the side strips start at the title bar's height. Otherwise
 * all four edges are drawn.
 */
package com.obsadex.android.guopi.home.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obsadex.android.guopi.appwidget.TitleBarView;
import com.obsadex.android.guopi.widgets.WidgetSettings;

public class BorderView extends View {
   /**
    * Static, so every instance shares it. With no initializer it starts at zero, and every strip
    * is then empty.
    */
   public static int borderWidth;
   /**
    * True while the title bar is shown: only the right, bottom and left strips below it are drawn.
    */
   private boolean openTop = true;
   private Paint paint;


   public BorderView(Context context) {
      super(context);
      this.initPaint();
   }

   private void initPaint() {
      this.paint = new Paint();
      // Starts in the global border colour; setColour replaces it later.
      this.paint.setColor(WidgetSettings.borderColor);
      this.paint.setStyle(Paint.Style.FILL);
   }

   public void setFocused(boolean focused) {}

   @Override
   public void onDraw(Canvas canvas) {
      int width = canvas.getWidth();
      int height = canvas.getHeight();
      if(this.openTop) {
         // The right strip runs from the bottom of the title bar to the top of the bottom strip,
         // so the two never overlap. For example, width 200, borderWidth 4, bar height 30 and
         // height 100 give the rectangle (196,30)-(200,96).
         canvas.drawRect((float)(width - borderWidth), (float)TitleBarView.titleBarHeight, (float)width, (float)(height - borderWidth), this.paint);
         canvas.drawRect(0.0F, (float)(height - borderWidth), (float)width, (float)height, this.paint);
         canvas.drawRect(0.0F, (float)TitleBarView.titleBarHeight, (float)borderWidth, (float)(height - borderWidth), this.paint);
      } else {
         // The top strip spans the full width, so the right strip starts at borderWidth, below it.
         canvas.drawRect(0.0F, 0.0F, (float)width, (float)borderWidth, this.paint);
         canvas.drawRect((float)(width - borderWidth), (float)borderWidth, (float)width, (float)(height - borderWidth), this.paint);
         canvas.drawRect(0.0F, (float)(height - borderWidth), (float)width, (float)height, this.paint);
         // The left strip spans from the left edge to borderWidth.
         canvas.drawRect(0.0F, 0.0F, (float)borderWidth, (float)(height - borderWidth), this.paint);
      }

   }

   public void setBarVisible(boolean visible) {
      // A redraw is required because onDraw reads openTop to pick the strip layout.
      this.openTop = visible;
      this.invalidate();
   }

   public void setColour(int colour) {

      this.paint.setColor(colour);
      // Alpha is forced to 200 of 255 after setColor, replacing any alpha carried in the given
      // colour.
      this.paint.setAlpha(200);
      this.invalidate();
   }
}
