/*
 * Paints a vertical black gradient over the whole view. setAlphas(from, to) turns fractions from 0
 * to 1 into alpha values from 0 to 255, with "from" at the top edge and "to" at the bottom. The
 * gradient is rebuilt whenever the alphas or the laid-out height change.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public class GradientOverlay extends View {

	private int startColor = 0;
	/**
	 * Laid-out height in pixels. It is 0 until the first layout, so any gradient built before then
	 * has no length.
	 */
	private float height = 0;
	
	private int endColor = 0;
	private LinearGradient gradient;
	private Paint paint;
	
	public GradientOverlay(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint () {
		this.paint = new Paint(Paint.DITHER_FLAG);
		updateGradient();
	}
	
	private void updateGradient () {
		// The gradient runs from y = height with startColor up to y = 0 with endColor. CLAMP
		// repeats the edge colours outside that span.
		this.gradient = new LinearGradient(0, height, 0, 0, startColor, endColor, Shader.TileMode.CLAMP);
		invalidate();
	}

    public void clear() {
    }
	
    public void setAlphas(float from, float to) {
    	// setAlphas(0f, 0.5f) gives a transparent top and a bottom alpha of (int)(255 * 0.5) =
    	// 127. The cast truncates the value.
    	this.endColor = Color.argb((int)(0xff * from), 0, 0, 0);
    	this.startColor = Color.argb((int) (0xff * to), 0, 0, 0);
    	updateGradient();	
    }
    
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		paint.setShader(gradient);
		canvas.drawRect(0, 0, width, height, paint);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The gradient's coordinates are fixed when it is created, so a height change needs a new
		// gradient.
		this.height = bottom - top;
		updateGradient();
		invalidate();
	}


}
