package com.obsadex.android.guopi.home.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws a ring around an icon rectangle, moved by a quarter of the icon size.
 */
public class IconCircleView extends View 
{
	private Paint paint;
	final WidgetPopupView host;

	private int ringColor = Color.rgb(30, 121, 171);
	private Rect iconRect = new Rect();

	
	private int accentColor = Color.rgb(52, 175, 215);
	
	public IconCircleView(WidgetPopupView host, Context context)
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
		if(iconRect != null)
		{
			int offset = Math.round(0.25F * WidgetPopupView.iconSize);
			// The centre is moved by the offset on each draw, leaving the stored rect as it is; with
			// an icon size of 40 the circle sits 10 pixels right of and below the rect's centre.
			// Radius is half the rect width plus half a stroke plus the minimum spacing.
			canvas.drawCircle(iconRect.exactCenterX() + offset, iconRect.exactCenterY() + offset, WidgetPopupView.minSpacing + 0.5f * (iconRect.width() + WidgetPopupView.density), paint);
		}
	}
	
	public void setIconRect(Rect rect)
	{
		if(rect != null)
			iconRect = rect;
	}
}
