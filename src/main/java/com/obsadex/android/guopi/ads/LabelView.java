/*
 * Draws one line of text, left aligned at x zero and centred vertically in the view's height. Each
 * setter stores its value and invalidates the view, so the next draw uses it.
 */
package com.obsadex.android.guopi.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.obsadex.android.common.TextMetrics;

public class LabelView extends View {

	private String text;
	private int textColor;
	private float textSize;

	private Paint paint;
	private Typeface typeface;

	public LabelView(Context context) {
		super(context);

		text = "";
		textColor = 0xFF000000;
		textSize = 12;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The paint is created on the first draw and then reused. Its text settings are reapplied
		// on every draw, so changes from the setters take effect.
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);

		float width = paint.measureText(text);
		float ascent = paint.ascent();

		canvas.drawColor(0x00000000);
		// The baseline comes from TextMetrics for half the height; for example, a view 40 px tall
		// asks for a baseline centred on y 20.
		canvas.drawText(text, 0, TextMetrics.getCenteredBaseline(paint, (float) 0.50 * getHeight()), paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setGravity(int gravity) {
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setTextSize(float size) {
		textSize = size;
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		invalidate();
	}
}
