/*
 * Draws a horizontal gradient of one-pixel stripes in a fixed colour and can flash a full-view
 * overlay over it. fadeIn and fadeOut drive the view's own alpha through fadeAnimator, whose
 * FadeVisibilityListener toggles visibility and starts loopAnimator at full alpha. loopAnimator's
 * AlphaUpdateListener2 feeds overlayAlpha, which onDraw paints over the stripes. onLayout rebuilds
 * the stripes when the bounds change, in the order set by the reverse flag.
 */
package com.obsadex.android.guopi.dashboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class FadeOverlayView extends View {
	private ArrayList stripes;
	ValueAnimator fadeAnimator;
	ValueAnimator loopAnimator;
	private Paint paint;
	private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new AlphaUpdateListener2(this);
	float overlayAlpha = 0f;

	private boolean reverseOrder = true;

	private ValueAnimator.AnimatorUpdateListener fadeUpdateListener = new FadeVisibilityListener(this);

	public FadeOverlayView(Context context, boolean reverse) {
		super(context);

		reverseOrder = reverse;

		initialize();
	}

	private void initialize() {
		stripes = new ArrayList();

		setVisibility(View.INVISIBLE);
		setAlpha(0f);

		paint = new Paint();
		paint.setColor(0xff33b5e5);
		paint.setStyle(Paint.Style.FILL);

		fadeAnimator = new ValueAnimator();
		fadeAnimator.setInterpolator(new DecelerateInterpolator());
		fadeAnimator.addUpdateListener(fadeUpdateListener);

		loopAnimator = new ValueAnimator();
		loopAnimator.setFloatValues(0f, 1f);
		loopAnimator.setInterpolator(new DecelerateInterpolator());

		loopAnimator.addUpdateListener(alphaUpdateListener);
	}

	public void fadeOut() {
		loopAnimator.cancel();
		fadeAnimator.cancel();

		fadeAnimator.setFloatValues(getAlpha(), 0f);
		// Duration scales with the distance to go at 2.5 alpha per second: from alpha 1 the fade
		// takes 400 ms, from 0.5 it takes 200 ms.
		fadeAnimator.setDuration((long) ((1000 * getAlpha()) / 2.5f));

		fadeAnimator.start();
	}

	public void fadeIn() {
		// Resets the overlay so it starts from nothing once loopAnimator runs again.
		overlayAlpha = 0f;
		loopAnimator.cancel();
		fadeAnimator.cancel();

		fadeAnimator.setFloatValues(getAlpha(), 1f);
		fadeAnimator.setDuration((long) ((1000 * (1f - getAlpha())) / 2.5f));

		fadeAnimator.start();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Each stripe i gets alpha round(255 * i / count): with 4 stripes that is 0, 64, 128, 191.
		// With no stripes the division gives infinity but the loop does not run.
		float alpha = 1f / stripes.size();

		// one-pixel stripes with alpha rising along the list
		for (int i = 0; i < stripes.size(); i++) {
			int paintAlpha = Math.round((255f * alpha) * i);

			paint.setAlpha(paintAlpha);

			canvas.drawRect((Rect) stripes.get(i), paint);
		}

		if (overlayAlpha > 0) {
			paint.setAlpha(Math.round(overlayAlpha * 255));
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			stripes.clear();

			int width = r - l;
			int height = b - t;

			if (reverseOrder) {
				// In reverse the list starts at the right edge, so alpha rises toward the left;
				// column 0 gets no stripe.
				for (int i = width - 1; i > 0; i--) {
					Rect rect = new Rect();

					rect.left = i;
					rect.top = 0;
					rect.right = rect.left + 1;
					rect.bottom = height;

					stripes.add(rect);
				}
			} else {
				for (int i = 0; i < width; i++) {
					Rect rect = new Rect();

					rect.left = i;
					rect.top = 0;
					rect.right = rect.left + 1;
					rect.bottom = height;

					stripes.add(rect);
				}
			}
		}
	}
}
