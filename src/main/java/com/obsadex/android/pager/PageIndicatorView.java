/*
 * Draws one rectangle per page as a row of page markers, and the active page's marker uses its own
 * Paint. The setters store the page count, active page, alignment and style, and they invalidate
 * only when the value changes, so repeated calls with the same value cause no redraw. Marker size
 * and spacing are static fields shared by every instance.
 */
package com.obsadex.android.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class PageIndicatorView extends View {
    
    private int activePage;
    private IndicatorAlignment alignment;
    private int pages;
    private IndicatorStyle style;
    
    public static int indicatorHeight;

    private Paint activePaint = new Paint();
    private Paint inactivePaint = new Paint();
    
    public static int spacing;
    public static int indicatorWidth;
    
    private int xPadding;
    public PageIndicatorView(Context context) {
        super(context);
    }
    
    public void setXPadding(int xPadding) {
        this.xPadding = xPadding;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn for a single page or for none.
        if (pages > 1) {
            // Horizontal centring uses the full row width: each marker is twice indicatorWidth
            // wide, with spacing between markers. With a width of 300, 3 pages, indicatorWidth 10
            // and spacing 5, the row is 70 px wide and starts at 115.
            int xDrawAnchor = 0;
            // Initialize x based on aligmnent
            if (alignment == IndicatorAlignment.CENTER || alignment == IndicatorAlignment.CENTER_HORIZONTAL) xDrawAnchor = Math.round((canvas.getWidth() - pages * (indicatorWidth * 2) - ((pages - 1) * spacing)) * 0.5f);
            // The padding is added for every alignment, centred or not.
            xDrawAnchor += xPadding;
            // Initialize y based on aligmnent
            int yDrawAnchor = 0;
            // Vertically centred alignments put the top edge of the markers at half the height;
            // otherwise the markers start at 0.
            if (alignment == IndicatorAlignment.CENTER || alignment == IndicatorAlignment.CENTER_VERTICAL) yDrawAnchor = Math.round(canvas.getHeight() * 0.5f);
            for (int i = 0; i < pages; i++) {
                Paint paintUsed = i == activePage ? activePaint : inactivePaint;
                canvas.drawRect(xDrawAnchor, yDrawAnchor, xDrawAnchor + (indicatorWidth * 2), yDrawAnchor + indicatorHeight, paintUsed);
                xDrawAnchor += spacing + (indicatorWidth * 2);
            }
        }
    }
    
    public void setActivePage(int activePage) {
        if (this.activePage != activePage) {
            this.activePage = activePage;
            invalidate();
        }
    }
    
    public void setAlignment(IndicatorAlignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            invalidate();
        }
    }
    
    public void setPages(int pages) {
        if (this.pages != pages) {
            this.pages = pages;
            invalidate();
        }
    }
    
    public void setStyle(IndicatorStyle style) {
        if (this.style != style) {
            this.style = style;
            invalidate();
        }
    }
}
