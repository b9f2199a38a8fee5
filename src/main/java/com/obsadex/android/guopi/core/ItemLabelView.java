/*
 * Draws two bitmaps side by side, centred as a pair, with one text line under each. Every offset
 * and the text size come from static fields shared by all instances, so those fields must hold
 * their values before a label is built or drawn.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.editor.EditLayout;

public class ItemLabelView extends View {
	
	public static int textOffsetY;
	public static int rowHeight;
	public static float scale;
	public static int textGap;
	public static int paddingLeft;
	
	private String primaryText;
	private String secondaryText;
	
	private Bitmap leadingBitmap;
	private Bitmap trailingBitmap;
	
	
	private Paint textPaint;
	
	/**
	 * Both bitmaps must be non-null, since onDraw reads their sizes without a check.
	 */
	public ItemLabelView(Context context, String primaryText, String secondaryText, Bitmap leadingBitmap, Bitmap trailingBitmap) {
		super(context);
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		this.leadingBitmap = leadingBitmap;
		this.trailingBitmap = trailingBitmap;
		// The label size is the scale GuopiActivity sets for the screen.
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Read once here, so changing scale later does not resize existing labels.
		textPaint.setTextSize(scale);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
				
		final int height = this.getHeight();
		
		// The gap between the two bitmaps is three quarters of the editor's vertical offset,
		// rounded.
		int imageGap = Math.round(EditLayout.offsetY * 0.75f);
		
		// Centres the pair: a 1000-wide view with two 200-wide bitmaps and a 30 gap starts at
		// (1000 - 430) * 0.5 = 285.
		final int imageStartX = Math.round((this.getWidth() - (leadingBitmap.getWidth() + imageGap + trailingBitmap.getWidth())) * 0.5f);
		
		canvas.drawBitmap(leadingBitmap, imageStartX, 0, null);
		canvas.drawBitmap(trailingBitmap, imageStartX + imageGap + leadingBitmap.getWidth(), 0, null);
		
		int drawX = imageStartX + paddingLeft;
		// Both texts share this baseline, textOffsetY below the bottom of the leading bitmap.
		int drawY = textOffsetY + leadingBitmap.getHeight();
				
		
		canvas.drawText(primaryText, drawX, drawY, textPaint);
		
		// The secondary text starts textGap to the right of the trailing bitmap's left edge.
		int drawX2 = imageStartX + imageGap + leadingBitmap.getWidth() + textGap;
		
		int ww = (int)Math.ceil(textPaint.measureText(secondaryText));
		
		// If the secondary text would reach getRight(), it is shifted left to end scalePx(20)
		// before that edge.
		if (drawX2 + ww >= this.getRight()) {
			drawX2 = this.getRight() - ww - GuopiActivity.scalePx(20);
		}
		

		
		canvas.drawText(secondaryText, drawX2, drawY, textPaint);
		
	}
	
	
	
	
	
	
	
}
