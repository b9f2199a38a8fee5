/*
 * Small view that draws one bitmap scaled to fit while keeping its aspect ratio. It is fully
 * opaque when linked and about half transparent when not. The bitmaps are static and decoded once
 * for all instances.
 */
package com.obsadex.android.guopi.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.obsadex.android.common.RectUtils;
import com.obsadex.guopi.R;

public class LinkedFolderIcon extends View{
	/**
	 * Must be set before construction, because iconBounds copies it when each instance is created;
	 * it stays 0 until then.
	 */
	public static int iconSize = 0;
	public static int defaultPadding = 20;
	private Rect drawBounds;
	private Paint paint;
	/**
	 * Target square for drawing; changing iconSize later does not affect icons already built.
	 */
	private Rect iconBounds = new Rect(0, 0, iconSize, iconSize);
	private boolean linked = false;
	
	/**
	 * Static and shared, so decoding happens only for the first instance.
	 */
	public static Bitmap unlinkedBitmap = null;
	public static Bitmap linkedBitmap = null;
	
	public LinkedFolderIcon(Context context) {
		super(context);
		
		loadBitmaps();
	}
	
	private void loadBitmaps(){
		if(linkedBitmap==null)
			linkedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.linked_folder);
		if(unlinkedBitmap==null)
			unlinkedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.linked_folder);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		if(paint==null)
			paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Log.d("test", "draw is linked:"+linked);
		if(drawBounds==null){
			// The source size is taken from the linked bitmap for both states; fitRectKeepAspect
			// fits it into iconBounds.
			drawBounds = new Rect(0, 0, linkedBitmap.getWidth(), linkedBitmap.getHeight());
		}
		if(linked){
			paint.setAlpha(255);
			canvas.drawBitmap(linkedBitmap, null, RectUtils.fitRectKeepAspect(iconBounds, drawBounds), paint);
		}
		else{
			// Alpha 125 out of 255 draws the unlinked state at about 49% opacity.
			paint.setAlpha(125);
			canvas.drawBitmap(unlinkedBitmap, null, RectUtils.fitRectKeepAspect(iconBounds, drawBounds), paint);
		}
	}
	
	public void setIsLinked(boolean linked){
		Log.d("test", "set is linked:"+linked);
		this.linked = linked;
		// invalidate redraws the icon in its new state.
		invalidate();
	}
}
