/*
 * Full-size view that paints a black veil whose strength follows a 0 to 1 value, repainting on
 * each setAlpha.
 */
package com.obsadex.android.guopi.home.sheet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class DimView extends View {
	private float alpha = 0.0F;
	private ValueAnimator animator;

	public DimView(Context context) {
		super(context);

	}

	/**
	 * Stops and drops the animator; once the field is null, repeated calls do nothing.
	 */
	public void cancelAnimation() {
		if (this.animator != null) {
			this.animator.cancel();
			this.animator.removeAllListeners();
			this.animator.removeAllUpdateListeners();
			this.animator = null;
		}
	}

	public void onDraw(Canvas canvas) {
		// Opacity scales to at most 175 of 255: a value of 0.5 gives 175 × 0.5 = 87.5, which the
		// int cast cuts to 87.
		canvas.drawColor(Color.argb((int) (175F * this.alpha), 0, 0, 0));
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l,t,r,b);
	}

	/**
	 * Overrides View.setAlpha without calling it, so only the painted veil changes, not the view's
	 * own opacity.
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
		invalidate();
	}
}
