/*
 * Draws text line by line into a rectangle, keeping only the lines that fit vertically.
 */
package com.obsadex.android.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class TextDrawer {

	public static void drawTextLines(Canvas canvas,String text,Rect boundingRect,Paint paint, Alignment align)
	{		
		String[] lines = text.split("\\r?\\n"); 
		float lineHeight = (-1 * paint.ascent()) + paint.descent();
		int numLines = 0;
		int startTop = 0;
		// With height 100 and line height 30, tops 0, 30 and 60 fit, so 3 lines are drawn;
		// startTop is an int, so each fractional line height is truncated.
		while(startTop + lineHeight < boundingRect.height() && numLines < lines.length)
		{ 
			startTop += lineHeight;
			numLines++;			
			if(startTop + lineHeight >= boundingRect.height())
			{
				break;
			}
		}
		int currentTop = boundingRect.top;
		for(int i=0; i<numLines; i++)
		{
			int textTop = (int)(currentTop - paint.ascent());
			int textLeft = boundingRect.left;
			// Only CENTER shifts the x position; every other value starts at the left edge.
			if(align == Alignment.CENTER)
			{
				textLeft = boundingRect.centerX() - (int)(0.5f * paint.measureText(lines[i]));		
			}
			canvas.drawText(lines[i], textLeft, textTop, paint);			
			currentTop = (int) (textTop + paint.descent());
		}
		Log.d("test","Draw Lines:" + numLines);		
	}
}
