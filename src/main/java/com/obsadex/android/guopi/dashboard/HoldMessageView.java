/*
 * Draws a hint image centered in the view, with a white message line centered below it. initialize
 * loads the message string and a Roboto Medium paint once. onDraw decodes the image the first time
 * it runs, then places the text relative to the image's rect.
 */
package com.obsadex.android.guopi.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.common.RectUtils;
import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.guopi.R;

public class HoldMessageView extends View {

    private Bitmap hintBitmap;

    private Paint textPaint;

    private String holdMessage = "";

    public HoldMessageView(Context context) {
        super(context);

        initialize();
    }

    private void initialize()
    {
        holdMessage = ResourceUtils.getString(getContext(), R.string.hold_message);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(FontLoader.load("roboto/roboto-medium.ttf", getContext()));
        textPaint.setTextSize(GuopiActivity.scaleFontPx(18));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Decoded on the first draw and then kept, so later frames reuse the same bitmap.
        if (hintBitmap == null)
            hintBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.touch_to_edit_dashboard);

        Rect canvasRect = new Rect(0, 0, getWidth(), getHeight());
        Rect bitmapSize = new Rect(0, 0, hintBitmap.getWidth(), hintBitmap.getHeight());
        // RectUtils.centerRect takes the view bounds and the bitmap's pixel size and returns the
        // rect to draw into.
        Rect bitmapRect = RectUtils.centerRect(canvasRect, bitmapSize);

        canvas.drawBitmap(hintBitmap, null, bitmapRect, null);

        float textWidth = textPaint.measureText(holdMessage);
        float ascent = textPaint.ascent();
        // ascent() is negative, so bottom minus ascent puts the text's ascent line at the image's
        // bottom, and the scaled 18 adds a gap. For example, a bottom of 300, an ascent of -17 and
        // a gap of 18 give a baseline at 335.
        canvas.drawText(holdMessage, canvasRect.centerX() - (textWidth / 2.0f), bitmapRect.bottom - ascent + GuopiActivity.scaleFontPx(18), textPaint);
    }
}
