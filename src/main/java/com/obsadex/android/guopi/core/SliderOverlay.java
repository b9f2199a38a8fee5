/*
 * Full-size overlay that fills itself with darkPaint and draws two 1-pixel vertical lines, each
 * set position pixels in from the left and the right edges.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class SliderOverlay extends View {
	private Paint darkPaint;
	private Paint linePaint;
	private int position = 300;

	public SliderOverlay(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		darkPaint = new Paint();
		darkPaint.setColor(Color.BLACK);
		darkPaint.setColor(0);
		darkPaint.setAlpha(125);
		darkPaint.setAlpha(0x00);
		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setAlpha(25);
		linePaint.setAlpha(0x00);
	}

	/**
	 * The flag only decides whether to redraw now; otherwise the new position appears at the next
	 * draw.
	 */
	public void setPosition(int position, boolean GFlag) {
		this.position = position;
		if (GFlag)
			invalidate();
	}

	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0.0F, 0.0F, width, height, darkPaint);
		// Example: width 1080 and position 300 put the lines at x 300 to 301 and 779 to 780.
		canvas.drawRect(this.position, 0.0F, this.position + 1, height,
				this.linePaint);
		canvas.drawRect(width - this.position - 1, 0.0F, width - this.position, height,
				this.linePaint);
	}
}
