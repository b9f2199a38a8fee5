/*
 * Draws a window button: a background drawable stretched to the view's size, with its text
 * centered on top. One Paint is shared by all instances; the first instance creates it, so the
 * static textSize is read only then. Each instance loads its own background, and buttonType is
 * stored for callers but plays no part in drawing.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.guopi.R;

public class WindowButtonView extends View
{
    public static float textSize;
    private static Paint paint;
    private Drawable background;
    private String text;
    private WindowButton buttonType;

    public WindowButtonView(Context context)
    {
        super(context);
        this.text = "";

        initPaint();
    }

    private void initPaint() {
        // The static paint is built once; views created later reuse it even if textSize changed
        // since.
        if (paint == null) {
            paint = new Paint(1);
            paint.setTypeface(FontLoader.load("roboto/roboto-regular.ttf", getContext()));
            paint.setColor(-1);
            paint.setTextSize(textSize);
        }

        if (this.background == null)
            this.background = ResourceUtils.getDrawable(getContext(), R.drawable.overlay_window_button);
    }

    /**
     * onDraw uses the background without a null check, so it must not run after this.
     */
    public void clearBackground()
    {
        if (this.background != null)
            this.background = null;
    }

    public WindowButton getButtonType() {
        return this.buttonType;
    }

    @Override
    public void onDraw(Canvas c)
    {
        this.background.setBounds(0, 0, getWidth(), getHeight());
        this.background.draw(c);
        float textWidth = paint.measureText(this.text);
        // getWidth()/2 is integer division; for a width of 200 and a text width of 80, the text
        // starts at x=60.
        float textX = getWidth() / 2 - textWidth / 2.0F;
        // The baseline drops by half the ascent below the middle; with a height of 100 and an
        // ascent of -24, y=50+12=62.
        float textY = getHeight() / 2 + -1.0F * paint.ascent() / 2.0F;
        c.drawText(this.text, textX, textY, paint);
    }

    public void setButtonType(WindowButton type) {
        this.buttonType = type;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
