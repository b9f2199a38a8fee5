/*
 * Icon grid of ProviderEntry items. A tap gives click feedback, marks the item selected and
 * reports it to the SelectionListener. Each item's bitmap is drawn at its own pixel size, and the
 * selected item's slot gets a white rounded rectangle over the normal slot drawing.
 */
package com.obsadex.android.guopi.home.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obsadex.android.guopi.core.ButtonClickController;
import com.obsadex.android.guopi.wallpaper.ProviderEntry;

public class WidgetUnderlayView extends IconGrid {
	
	private SelectionListener listener;

	public static int highlightSize = 0;
	
	private void notifyListener(ProviderEntry item) {
		
		// With no listener set, a tap still changes the selection but is not reported.
		if (listener != null) {
			listener.onSelected(item);
		}
	}
	
	protected WidgetUnderlayView(Context context) {
		super(context);
	}

	@Override
	protected void drawItemBitmap(Canvas canvas, IconItem item, Bitmap bitmap, Rect iconBounds, Paint iconPaint) {

        // Draws at the canvas origin, using the bitmap's own width and height as the destination.
        canvas.drawBitmap(bitmap, null, new Rect (0,0,bitmap.getWidth(),bitmap.getHeight()), iconPaint);
	}

	@Override
	protected void onItemClicked(IconItem item, Point touchPoint, Rect iconBounds) {

		// Taps on anything other than a ProviderEntry change nothing.
		if (item instanceof ProviderEntry) {

			ButtonClickController.getInstanceWithoutButton().click();
			ProviderEntry realItem = (ProviderEntry)item;
			setSelectedItem(realItem);
			notifyListener(realItem);
		}
	}
	
	@Override
	protected void drawSlot(Canvas canvas, IconItem item, Rect selectionBounds, IconCellInfo info) {
		
		super.drawSlot(canvas, item, selectionBounds, info);
		
		// The identity check means only the exact selected instance is highlighted; the highlight
		// covers labelSize by labelHeight from the slot origin, with 10-pixel corner radii.
		if (item == getSelectedItem()) {
			
			Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			highlightPaint.setStyle(Paint.Style.FILL);
			highlightPaint.setColor(Color.WHITE);
					
			canvas.drawRoundRect(new RectF(0,0,getGridLayoutSettings().labelSize,getGridLayoutSettings().labelHeight), 10f, 10f, highlightPaint );
		}
	}
	
	public void setListener(SelectionListener invokeable) {
		
		listener = invokeable;
	}
}
