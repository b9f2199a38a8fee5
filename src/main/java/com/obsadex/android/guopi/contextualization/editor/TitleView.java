/*
 * Draws an editor's title text in upper case at the top-left, with a one-pixel divider line along
 * the last row of the shared title height. Both paints are created once in the constructor, so the
 * static textSize is read only at that moment.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obsadex.android.guopi.FontLoader;

public class TitleView extends View
{
    /**
     * Static and read only when paints are built, so a change affects views created afterwards,
     * not existing ones.
     */
    public static float textSize;
    private String title;
    private Paint textPaint;
    private Paint strokePaint;

    public TitleView(Context context)
    {
        super(context);
        this.title = "";

        initPaints();
    }

    private void initPaints() {
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG; the color -1 is opaque white.
        this.textPaint = new Paint(1);
        this.textPaint.setTypeface(FontLoader.load("roboto/roboto-light.ttf", getContext()));
        this.textPaint.setColor(-1);
        this.textPaint.setTextSize(textSize);

        this.strokePaint = new Paint(1);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(1728053247);
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public void onDraw(Canvas c)
    {
        // ascent() is negative, so negating it puts the baseline low enough for the tallest glyphs
        // to touch the top; for example ascent -30 gives a baseline at y=30.
        float titleY = -1.0F * this.textPaint.ascent();
        c.drawText(this.title, 0.0F, titleY, this.textPaint);

        // The line sits on the last row of the title strip; with titleHeight 60 it is drawn at
        // y=59 across the full width.
        c.drawLine(0.0F, ContextEditView.titleHeight - 1, getWidth(), ContextEditView.titleHeight - 1, this.strokePaint);
    }

    public void setTitle(String title) {
        // The title must not be null, since it is upper-cased right away using the default locale.
        this.title = title.toUpperCase();
        invalidate();
    }
}
