/*
 * Draws a rounded outline around the host popup's iconRect. This view both reads and sets that
 * rect on the host, so WidgetPopupView shares it.
 */
package com.obsadex.android.guopi.home.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class IconHighlightView extends View 
{
	private Paint paint;
	final WidgetPopupView host;
	private int borderColor = Color.rgb(30, 121, 171);
	private int fillColor = Color.rgb(52, 175, 215);

	public IconHighlightView(WidgetPopupView host, Context context)
	{
		super(context);
		this.host = host;
		
		initPaint();
	}
	
	private void initPaint()
	{
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(WidgetPopupView.density);
		paint.setColor(0xFF33B5E5);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(host.iconRect != null)
		{
			// A negative inset grows the rect on each side by minSpacing plus half the stroke
			// width. With minSpacing 4 and density 2, each side grows by 5.
			float inset = (-1 * (WidgetPopupView.minSpacing + 0.5f * WidgetPopupView.density));
			RectF rect = new RectF(host.iconRect);
			rect.inset(inset, inset);
			canvas.drawRoundRect(rect, WidgetPopupView.maxSpacing, WidgetPopupView.maxSpacing, paint);
		}
	}
	
	public void setIconRect(Rect rect)
	{
		// A null rect is ignored and the previous one is kept.
		if(rect != null)
			host.iconRect = rect;
	}
	
}
