/*
 * View that draws a single bitmap in one of three ways: at natural size from the top-left,
 * stretched over the canvas, or centred and optionally fitted inside it. setBitmap stores the
 * bitmap and requests a redraw. recycleBitmap frees it, and after that nothing is drawn until a
 * new bitmap is set.
 */
package com.obsadex.android.guopi.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class WallpaperPreviewView extends View
{
	//--------------//
	// Constructor	//
	//--------------//
	
	private Bitmap bitmap;
	
	private Paint paint;
	
	/**
	 * True centres the bitmap; false pins it to the top-left corner.
	 */
	public boolean scaled = false;
	/**
	 * Stretches the bitmap over the whole canvas when unscaled, or fits it inside while keeping
	 * its aspect ratio when scaled.
	 */
	public boolean fillCanvas = false;
	
	private int backgroundColor = 0;
	private boolean hasBackgroundColor = false;
	
	/**
	 * Added to the view height before centring, so the bitmap moves down by half of this value.
	 */
	public int topOffset = 0;
	
	public WallpaperPreviewView(Context context) {
		super(context);
		initPaint();
	}
	
	private void initPaint() {
		// Anti-aliasing, dithering and bitmap filtering smooth the image when it is drawn at a
		// size other than its own.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setFilterBitmap(true);
	}
	
	public void recycleBitmap() {
		if (bitmap!=null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	//----------------//
	// View Methods	//
	//----------------//
	
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		// A missing or recycled bitmap draws nothing, so a recycled bitmap passed back in through
		// setBitmap is skipped.
		if (bitmap!=null && !bitmap.isRecycled()) {
			
			if (hasBackgroundColor) {
				canvas.drawColor(backgroundColor);
			}
			
			if (!scaled) {
				if (fillCanvas) {
					Rect fromRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
					Rect toRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
					canvas.drawBitmap(bitmap, fromRect, toRect, paint);
				} else {
					// Natural size with no paint, so no filtering is applied.
					canvas.drawBitmap(bitmap, 0, 0, null);
				}
			} else {
			
				// Calculate the relative scale
				float scale = 1;
				if (fillCanvas) {
					// The smaller ratio keeps the whole bitmap inside the canvas. A 200×100 bitmap
					// on a 400×400 canvas gives min(2, 4) = 2 and draws at 400×200.
					scale = Math.min((float)canvas.getWidth()/(float)bitmap.getWidth(), (float)canvas.getHeight()/(float)bitmap.getHeight());
				}
				
				int w = Math.round((float)bitmap.getWidth() * scale);
				int h = Math.round((float)bitmap.getHeight() * scale);
				// Centring uses the view's size. In a 400×400 view that 400×200 image lands at x 0
				// and y 100, or at y 120 with topOffset 40.
				int x = Math.round((float)(getWidth() - w) * 0.5f);
				int y = Math.round((float)((getHeight() + topOffset) - h) * 0.5f);
				
				Rect fromRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				Rect toRect = new Rect(x, y, x + w, y + h);
				canvas.drawBitmap(bitmap, fromRect, toRect, paint);
			
			}
		}
		
	}
	
	//-------------------//
	// Class Methods	 //
	//-------------------//
	
    public void setBitmap(Bitmap bitmap) {
    	this.bitmap = bitmap;
    	invalidate();
    }
    
}
