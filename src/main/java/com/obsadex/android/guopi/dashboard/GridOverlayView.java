/*
 * Paints a grid as faint one-pixel lines plus fully opaque short marks where row and column lines
 * meet. onLayout reads the column and row counts from Dashboard, derives rounded cell sizes and
 * calls buildRects, which rebuilds both rectangle lists; onDraw only fills those rectangles, lines
 * first so the marks cover them.
 */
package com.obsadex.android.guopi.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.obsadex.android.guopi.core.Dashboard;

import java.util.ArrayList;

/*
 * The GridOverlayView is a View that paints the grid lines with brighter marks where they cross
 */
public class GridOverlayView extends View {
    /**
     * Static and public, so shared by every instance; buildRects raises an even value to the next
     * odd one and that change stays in the field.
     */
    public static int dotLength;
    private Paint linePaint;
    private Paint dotPaint;
    private ArrayList<Rect> dotRects;
    private ArrayList<Rect> lineRects;
    private int viewWidth;
    private int viewHeight;
    private int cellWidth = 0;
    private int cellHeight = 0;
    private int columns = 1;
    private int rows = 1;

    public GridOverlayView(Context context) {
        super(context);
        viewWidth = viewHeight = 0;
        initPaints();
    }

    private void buildRects() {
        lineRects.clear(); dotRects.clear();
        // The marks must have an odd length so they can be centered on a line
        if(dotLength % 2 == 0) { dotLength++; }
        int dotInset = dotLength/2;
        // Interior vertical lines only, at x = i*cellWidth; the outer border is added at the end.
        for(int i = 1; i < columns; i++) {
            Rect r = new Rect();
            r.left = i*cellWidth;
            r.top = 0;
            r.right = r.left + 1;
            r.bottom = viewHeight;
            lineRects.add(r);
            // One mark per row boundary, top (j 0) through bottom (j rows), clamped inside the
            // view; a mark reaching the bottom edge moves up a pixel. With dotLength 5 and
            // viewHeight equal to rows*cellHeight, the top mark spans 0..3 and the bottom one
            // viewHeight-3..viewHeight.
            for(int j = 0; j <= rows; j++) {
                int dt = j*cellHeight - dotInset;
                int db = dt + dotLength;
                dt = Math.max(dt,0);
                db = Math.min(viewHeight,db);
                if(db == viewHeight) { dt--; }
                Rect re = new Rect();
                re.left = i*cellWidth;
                re.top = dt;
                re.right = re.left + 1;
                re.bottom = db;
                dotRects.add(re);
            } 
        }
        // Same construction for horizontal lines, with marks at each column boundary.
        for(int j = 1; j < rows; j++) {
            Rect r = new Rect();
            r.left = 0;
            r.top = j*cellHeight;
            r.right = viewWidth;
            r.bottom = r.top + 1;
            lineRects.add(r);
            for(int i = 0; i <= columns; i++) {
                int dl = i*cellWidth - dotInset;
                int dr = dl + dotLength;
                dl = Math.max(dl,0);
                dr = Math.min(viewWidth,dr);
                if(dr == viewWidth) { dl--; }
                Rect re = new Rect();
                re.left = dl;
                re.top = j*cellHeight;
                re.right = dr;
                re.bottom = re.top + 1;
                dotRects.add(re);
            }
        }
        // Top and bottom border rows span the full width; the side columns skip the first and last
        // pixel so corners are not filled twice.
        lineRects.add(new Rect(0,0,viewWidth,1));
        lineRects.add(new Rect(0,viewHeight-1,viewWidth,viewHeight));
        lineRects.add(new Rect(0,1,1,viewHeight-1));
        lineRects.add(new Rect(viewWidth-1,1,viewWidth,viewHeight-1));
    }

    private void initPaints() {
        lineRects = new ArrayList<>();
        dotRects = new ArrayList<>();
        linePaint = new Paint();
        linePaint.setStyle(Style.FILL);
        linePaint.setColor(0xFFFFFFFF);
        // Alpha 50 of 255 keeps the lines faint under the opaque marks.
        linePaint.setAlpha(50);
        dotPaint = new Paint();
        dotPaint.setStyle(Style.FILL);
        dotPaint.setColor(0xFFFFFFFF);
        dotPaint.setAlpha(255);
    }

    @Override
    public void onDraw(Canvas canvas) {
        for(Rect r: lineRects) {
            canvas.drawRect(r,linePaint);
        }
        for(Rect r: dotRects) {
            canvas.drawRect(r,dotPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs on every layout pass, changed or not, and rebuilds all rectangles.
        viewWidth = r - l;
        viewHeight = b - t;
        Point gridMetrics = Dashboard.getNumColumnsRows();
        columns = gridMetrics.x;
        rows = gridMetrics.y;
        // Rounded cell sizes: 1000 px over 3 columns gives 333, leaving the last column 334 wide.
        cellWidth = Math.round(((float)viewWidth)/columns);
        cellHeight = Math.round(((float)viewHeight)/rows);
        buildRects();
    }
}
