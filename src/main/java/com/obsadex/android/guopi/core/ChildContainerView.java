/*
 * View that draws another view's content into itself inside a saved canvas layer, without that
 * view being one of its children. Callers set the public child field, and clearChild unsets it;
 * onLayout keeps the layer bounds equal to this view's size.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public class ChildContainerView extends View {
	private RectF bounds;
	public View child = null;
	public ChildContainerView(Context context) {
		super(context);
		initBounds();
	}

	private void initBounds() {
		bounds = new RectF();
	}

	public void clearChild() {
		this.child = null;
	}

	public void onDraw(Canvas canvas) {
		if (this.child != null) {
			canvas.saveLayer(bounds, null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			this.child.draw(canvas);
			canvas.restore();
		}
	}

	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		if (changed) {
			// Bounds are kept in local coordinates from zero: a view laid out from 100 to 400 wide
			// gets a right edge of 300.
			this.bounds.right = (right - left);
			this.bounds.bottom = (bottom - top);
		}
	}
}
