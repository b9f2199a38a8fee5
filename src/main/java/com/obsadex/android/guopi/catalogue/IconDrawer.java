/*
 * Draws launcher icons onto a caller-supplied Canvas: single shortcut icons, folder stacks of up
 * to three app icons over the folder's background, and widget entries. The badge variants take a
 * normalize factor from 0 to 1 that blends rectangles between a source layout and the folder
 * layout, so calling them with increasing values animates an item into a folder slot. Every slot
 * rectangle comes from LaunchableAppFolderInfo.createFolderIcon, and most draws share one
 * filtering Paint.
 */
package com.obsadex.android.guopi.catalogue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.obsadex.android.common.RectUtils;
import com.obsadex.android.guopi.widgets.AppWidgetEntry;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;

import java.util.ArrayList;

public class IconDrawer {
	
	/**
	 * Shared by every draw in this class; FILTER_BITMAP_FLAG gives filtered scaling because icons
	 * are almost always stretched into a destination Rect of a different size.
	 */
	private static Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	
	public static void drawIcon (Context context, Canvas canvas, ShortcutItem item, Rect bounds) {
		// The icon is requested at the exact bounds size, so the draw below scales little or not
		// at all; a null result draws nothing.
		Bitmap icon = item.loadIcon(context, bounds.width(), bounds.height(), true);
		if (icon != null) canvas.drawBitmap(icon, null, bounds, bitmapPaint);
	}
	
	public static void drawIconWithBadge (Context context, Canvas canvas, ShortcutItem item, Rect srcBounds, float normalize, Bitmap badge, Rect destBounds) {
		RectSet icons = LaunchableAppFolderInfo.createFolderIcon(context, RectUtils.inflateRect(srcBounds, 1.5f));
		Rect bg = new Rect(icons.background);
		// Shrinks the background toward its centre as normalize falls, e.g. width 100 and
		// normalize 0.5 give an inset of 100/2*0.5 = 25 per side, leaving 50; normalize 1 keeps
		// the full rect. The integer halving happens before the float multiply.
		bg.inset((int) ((bg.width() / 2 * (1-normalize))), (int) ((bg.height() / 2 * (1-normalize))));
		canvas.drawBitmap(LaunchableAppFolderInfo.folderBackground, null, bg, bitmapPaint);
		// The item's icon moves from srcBounds toward the folder's first slot as normalize rises.
		Rect srcRect = RectUtils.interpolateRect(srcBounds, icons.first, normalize);
		if (badge != null)
			canvas.drawBitmap(badge, null, RectUtils.interpolateRect(destBounds, icons.second, normalize), bitmapPaint);
		if(item.loadIcon(context, srcBounds.width(), srcBounds.height(), true) != null) {
			canvas.drawBitmap(item.loadIcon(context, srcBounds.width(), srcBounds.height(), true), null, srcRect, null);
		}
	}
	
	public static void drawStack (Context context, Canvas canvas, LaunchableAppFolderInfo folder, Rect bounds) {
		drawStackPreview(context, canvas, folder, bounds, true);
	}
	
	/**
	 * The frame is interpolated between srcBounds inflated by 1 and by 1.5, and the badge takes
	 * the first free slot: with exactly two apps it goes to the third slot, with exactly one to
	 * the second. With zero apps or more than two, no badge is drawn.
	 */
	public static void drawStackWithBadge (Context context, Canvas canvas, LaunchableAppFolderInfo folder, Rect srcBounds, float normalize, Bitmap badge, Rect destBounds) {
		
		ArrayList<ShortcutItem> items = folder.getApps();
	    RectSet icons = LaunchableAppFolderInfo.createFolderIcon(context, RectUtils.inflateRect(srcBounds, 1.5f));
	    RectSet frame = LaunchableAppFolderInfo.createFolderIcon(context, RectUtils.interpolateRect(RectUtils.inflateRect(srcBounds, 1), RectUtils.inflateRect(srcBounds, 1.5f), normalize));
	    
		canvas.drawBitmap(folder.getIcon(), null, frame.background, bitmapPaint);
        
        if(items != null) {
     	   
           if(items.size() > 2) {
           // Slots are painted third, second, then first, so the first app's icon ends up on top.
           Bitmap b2 = items.get(2).loadIcon(context, srcBounds.width(), srcBounds.height(), true);
           if(b2 != null) canvas.drawBitmap(b2, null, frame.third, bitmapPaint);
           } else if(items.size() > 1) {
        	   if(badge != null) {
        		   canvas.drawBitmap(badge, null, RectUtils.interpolateRect(destBounds, icons.third, normalize), bitmapPaint);
        	   } } 
           if(items.size()>1) {
           Bitmap b2 = items.get(1).loadIcon(context, srcBounds.width(), srcBounds.height(), true);
           
           if(b2 != null)canvas.drawBitmap(b2, null, frame.second, bitmapPaint);
           } else if(items.size()>0) {
        	   if(badge != null) {
        	   if(badge != null) {
        		   canvas.drawBitmap(badge, null, RectUtils.interpolateRect(destBounds, icons.second, normalize), bitmapPaint);
        	   }}}
           Bitmap b2 = null;
           if(items!= null && items.size() > 0)b2 = items.get(0).loadIcon(context, srcBounds.width(), srcBounds.height(), true);
           
           if(b2 != null) canvas.drawBitmap(b2, null, frame.first, bitmapPaint);
        }
        // The linked badge is painted last so it sits over all the app icons.
        if ((folder.getLinkedBadge()) != null && (folder.getLinkedBadge()) != null)
            canvas.drawBitmap(folder.getLinkedBadge(), 
              null, frame.linkedBadge, null);
	}
	
	public static void drawStackPreview (Context context, Canvas canvas, LaunchableAppFolderInfo folder, Rect srcBounds, boolean interpolate) {
		
		// Works on a copy so the caller's srcBounds is never modified.
		Rect srcRect = new Rect(srcBounds);
	    RectSet layout = LaunchableAppFolderInfo.createFolderIcon(context, RectUtils.inflateRect(srcRect, 1));
        
	    canvas.drawBitmap(folder.getIcon(), null, layout.background, bitmapPaint);

	    ArrayList<ShortcutItem> items = folder.getApps();
	    // Draws second and third before the first item so the first sits on top; recycled bitmaps
	    // are skipped because drawing them would throw.
	    if (items != null && items.size() > 0) { 
	    	if(items.size()>1) {
	    		Bitmap b2 = items.get(1).loadIcon(context, srcRect.width(), srcRect.height(), true);
	    		if(b2 != null && !b2.isRecycled()) canvas.drawBitmap(b2, null, layout.second, bitmapPaint);
	    	}
	    	if(items.size() > 2) {
	    		Bitmap b2 = items.get(2).loadIcon(context, srcRect.width(), srcRect.height(), true);
	    		if(b2 != null && !b2.isRecycled()) canvas.drawBitmap(b2, null, layout.third, bitmapPaint);
	    	} 
	    	Bitmap b2 = items.get(0).loadIcon(context, srcRect.width(), srcRect.height(), true);
	    	if(b2 != null && !b2.isRecycled()) canvas.drawBitmap(b2, null, layout.first, null);
	    }
	       
	    if (folder.getLinkedBadge() != null)
	            canvas.drawBitmap(folder.getLinkedBadge(), null, layout.linkedBadge, null);
	   }
	
	/**
	 * Created lazily on the first widget icon drawn and then reused by every later call.
	 */
	private static Paint shadowPaint;
	
	public static void drawWidget(Context context, Canvas canvas, WidgetCatalogue2 widget, Rect destRect) {
		
		if(widget instanceof AppWidgetEntry) {
			canvas.drawBitmap(widget.getWidgetInfo().icon, null, destRect, bitmapPaint);
		} else {
			// The integer width is halved before the float conversion, e.g. width 49 gives radius
			// 24.
			float radius = destRect.width() / 2;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(widget.getWidgetInfo().color);
			canvas.drawCircle(destRect.centerX(), destRect.centerY(), radius, paint);
			Paint highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The highlight is centred on the top-right corner of the circle's bounding square
			// with radius twice the circle's, fading from translucent white to fully transparent,
			// which lightens the upper-right side.
			highlight.setShader(new RadialGradient(
		    		destRect.centerX()+radius,
		    		destRect.centerY()-radius,
		    		radius*2f,
		    		0x55ffffff, 0xffffff, Shader.TileMode.CLAMP));
		    canvas.drawCircle(destRect.centerX(), destRect.centerY(), radius, highlight);
		
		   Rect outerRect = RectUtils.centerRect(destRect, RectUtils.inflateRect(destRect,0.5f));
		   
		   Bitmap icon = null;
		   if(widget.getWidgetInfo() != null) {
			   icon = widget.getWidgetInfo().icon;
		   }
		   
		    if(icon != null) {
		       if(shadowPaint == null) {
		       shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		       // Multiplying RGB by zero turns the icon into a near-black silhouette; at alpha 80
		       // and offset one pixel up, it acts as a soft shadow behind the real icon.
		       shadowPaint.setColorFilter(new LightingColorFilter(0xff000000, 0x00000001));
		       shadowPaint.setAlpha(80);
		       }
		       Rect outerRect2 = new Rect(outerRect);
		       outerRect2.offset(0, -1);
		       canvas.drawBitmap(icon, null, outerRect2, shadowPaint);
		       canvas.drawBitmap(icon, null, outerRect, bitmapPaint);
		    }
		}
	}
}
