/*
 * Holds one bitmap and draws its fitted region over the whole view, or opaque black when it holds
 * none. Setting retainBitmap stops setBitmap from recycling the old bitmap and clearBitmap from
 * dropping it. setBitmap only requests a redraw while the view is attached, and attaching redraws
 * any held bitmap.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.common.LayoutUtils;

public class WallpaperPreviewView2 extends View {
	public boolean retainBitmap;
	private boolean attached;
	private Paint paint;
	private Bitmap bitmap;

	public WallpaperPreviewView2(Context context) {
		super(context);
	}

	public void clearBitmap() {
		if (bitmap != null && !retainBitmap) {
			// Drops the reference without recycling or redrawing, so the old image stays on screen
			// until the next draw.
			bitmap = null;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	protected void onAttachedToWindow() {
		attached = true;
		// if a bitmap was set, redraw it.
		if (bitmap != null) {
			invalidate();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			final Rect to = new Rect(0, 0, getWidth(), getHeight());
			// Picks the source region of the bitmap that is stretched over the full view
			// rectangle.
			final Rect from = LayoutUtils.computeFitRect(bitmap.getWidth(),
					bitmap.getHeight(), to.width(), to.height());
			canvas.drawBitmap(bitmap, from, to, paint);
		} else {
			// no bitmap: fill with opaque black
			canvas.drawARGB(255, 0, 0, 0);
		}
	}

	public void setBitmap(Bitmap bitmap) {
		// recycle the previous bitmap unless it is retained
		if (this.bitmap != null && !retainBitmap) {
			// After this the old bitmap's pixels are unreadable to any other holder, which is why
			// ContrastComputeTask checks isRecycled before each read.
			this.bitmap.recycle();
		}
		this.bitmap = bitmap;
		if (attached) {
			invalidate();
		}
	}
}
