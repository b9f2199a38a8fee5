/*
 * Draws a selection frame over a rectangle in CREATE or PROMPT mode, and nothing in any other
 * mode. The frame has a stroked border, shading that fades inward from each edge, and a ring at
 * the centre. In CREATE mode a plus sign sits inside the ring. setModeAndBounds sets what is drawn
 * and requests a redraw.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

public class SelectionFrameView extends View {

	private Paint fillPaint;
	private Rect bounds;
	private PromptState mode;
	private Paint borderPaint;

	public SelectionFrameView(Context context) {
		super(context);
	}

	private void drawFrame(Canvas canvas) {

		final int w = bounds.width();
		final int h = bounds.height();
		final int c1 = 0x8833B5E5;
		final int c2 = 0x0033B5E5;
		// Width in pixels of each inward-fading edge strip.
		final int bs = 20;
		int cx = bounds.centerX();
		int cy = bounds.centerY();
		// Border and fill paints are made once and reused; the gradient paint is rebuilt every
		// draw because its shaders depend on the bounds.
		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setColor(0x8833B5E5);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(4f);
		}

		canvas.drawRect(bounds, borderPaint);

		Paint bp = new Paint(Paint.ANTI_ALIAS_FLAG);

		Rect side;

		side = new Rect(bounds.left, bounds.top, bounds.left + bs, bounds.bottom);
		// Fades from c1 at the outer edge to fully transparent c2, 20 px inward; CLAMP holds the
		// end colors outside that span.
		bp.setShader(new LinearGradient(bounds.left, 0, bounds.left + bs, 0,
				new int[] { c1, c2 }, null, Shader.TileMode.CLAMP));

		canvas.drawRect(side, bp);

		side = new Rect(bounds.left, bounds.top, bounds.right, bounds.top + bs);
		bp.setShader(new LinearGradient(0, bounds.top, 0, bounds.top + bs,
				new int[] { c1, c2 }, null, Shader.TileMode.CLAMP));
		canvas.drawRect(side, bp);

		side = new Rect(bounds.right - bs, bounds.top, bounds.right,
				bounds.bottom);
		// Colors are reversed on the right and bottom strips, so the strong end is always on the
		// outer edge.
		bp.setShader(new LinearGradient(bounds.right - bs, 0, bounds.right, 0,
				new int[] { c2, c1 }, null, Shader.TileMode.CLAMP));
		canvas.drawRect(side, bp);

		side = new Rect(bounds.left, bounds.bottom - bs, bounds.right,
				bounds.bottom);
		bp.setShader(new LinearGradient(0, bounds.bottom - bs, 0,
				bounds.bottom, new int[] { c2, c1 }, null, Shader.TileMode.CLAMP));
		canvas.drawRect(side, bp);

		if (fillPaint == null) {
			fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG );
			fillPaint.setColor(0xffffffff);
		}

		Path centerGlow = new Path();
		// With EVEN_ODD, the overlap of the 28 and 24 radius circles cancels out, so only a 4 px
		// ring is filled.
		centerGlow.setFillType(Path.FillType.EVEN_ODD);
		centerGlow.addCircle(cx, cy, 28f,
				Path.Direction.CW);

		centerGlow.addCircle(cx, cy, 24f,
				Path.Direction.CW);
		canvas.drawPath(centerGlow, fillPaint);

		if (mode == PromptState.CREATE) {
			Path plusPath = new Path();
			// Two bars, 4 px thick and 32 px long, crossing at the centre to form the plus.
			plusPath.addRect(cx - 2, cy - 16, cx
					+ 2, cy + 16, Path.Direction.CW);
			plusPath.addRect(cx - 16, cy - 2, cx
					+ 16, cy + 2, Path.Direction.CW);
			canvas.drawPath(plusPath, fillPaint);
			
		}
	}

	public void setMode(PromptState mode) {
		// Sets the mode with null bounds, which suits NONE or any mode onDraw skips.
		setModeAndBounds(mode, null);
	}

	/**
	 * rect must be non-null for CREATE and PROMPT, since onDraw then calls drawFrame, which reads
	 * it unchecked; for NONE it is discarded.
	 */
	public void setModeAndBounds(PromptState mode, Rect rect) {
		this.mode = mode;
		this.bounds = rect;
		if (this.mode == PromptState.NONE) {
			this.bounds = null;
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if ((this.mode == PromptState.CREATE || this.mode == PromptState.PROMPT)) {
			drawFrame(canvas);
		}
	}
}
