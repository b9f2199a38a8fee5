/*
 * FrameLayout that splits its bounds into an even grid of columns and rows and places each
 * WidgetLayout child on the cells named by its GridLayoutParams, sized in whole cells. Width or
 * height left over by rounding goes to children that reach the last column or row. onLayout
 * recomputes the cell size from the current bounds, while onMeasure uses the size from the
 * previous layout, so the first measure sees zero-sized cells. Children that are not WidgetLayout
 * are skipped by both passes, and point lookups map coordinates back to cells, clamping points
 * beyond the edges.
 */
package com.obsadex.android.grid;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.obsadex.android.guopi.appwidget.WidgetLayout;

public class BaseLayout extends FrameLayout {

    /**
     * setColumns and setRows request a new layout only when the value changes.
     */
    protected int columns = 1;
    protected int rows = 1;

    protected int columnOffset = 0;
    protected int rowOffset = 0;

    /**
     * Cell size in pixels, recomputed on each layout and zero before the first.
     */
    protected int columnWidth;
    protected int rowHeight;

    /**
     * Pixels left after rounding, possibly negative: width 100 over 3 columns gives cells of 33
     * and remainder 1, while width 101 over 2 gives 51 and remainder -1.
     */
    protected int columnRemainder;
    protected int rowRemainder;

    /**
     * Set from onLayout's parent-relative edges; only its width and height are used.
     */
    protected Rect bounds;

    public BaseLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Translate a layout coordinate to the grid cell containing it
     * @param coordPoint Layout coordinate
     * @return Grid cell as (column, row)
     */
    public Point pointToCell(PointF coordPoint) {
        int column = getColumnAt(coordPoint);
        int row = getRowAt(coordPoint);
        return new Point(column, row);
    }

    /**
     * Uses the plain cell size with no remainder; cell (2,1) with 33x50 cells gives
     * (66,50)-(99,100).
     */
    public Rect cellRect(Point cell) {
        int left = cell.x * columnWidth;
        int top = cell.y * rowHeight;
        int right = left + columnWidth;
        int bottom = top + rowHeight;
        return new Rect(left, top, right, bottom);
    }

    public int getChildWidth(GridLayoutParams params) {
        int childWidth = params.width * columnWidth;
        // With 3 columns, a child at column 1 of width 2 reaches the last column (1+2 >= 3), so
        // for width 100 it gets 2*33+1 = 67.
        if (columnRemainder != 0 && spansLastColumn(params)) {
            childWidth += columnRemainder;
        }
        return childWidth;
    }

    public int getChildHeight(GridLayoutParams params) {
        int childHeight = params.height * rowHeight;
        if (rowRemainder != 0 && spansLastRow(params)) {
            childHeight += rowRemainder;
        }
        return childHeight;
    }

    public void clearCells() {
        removeAllViews();
    }

    protected void layoutCells(int left, int top, int right, int bottom) {
        bounds = new Rect(left, top, right, bottom);

        // Rounding to nearest can overshoot the bounds, which is what makes the remainder
        // negative.
        columnWidth = (int) Math.round((float) bounds.width() / columns);
        rowHeight = (int) Math.round((float) bounds.height() / rows);

        columnRemainder = bounds.width() - (columns*columnWidth);
        rowRemainder = bounds.height() - (rows*rowHeight);

        int nCount = getChildCount();
        for (int i = 0; i < nCount; i++) {
            View c = getChildAt(i);

            if (c instanceof WidgetLayout) {
                WidgetLayout wl = (WidgetLayout) c;
                if (c.getVisibility() == View.GONE) {
                    continue;
                }

                GridLayoutParams cgp = wl.getGridLayoutParams();

                // Positions use the plain cell size and only the span absorbs the remainder, so
                // the extra pixels land at the right and bottom edges.
                int childLeft = columnWidth * cgp.column;
                int childRight = childLeft + getChildWidth(cgp);
                int childTop = rowHeight * cgp.row;
                int childBottom = childTop + getChildHeight(cgp);

                Rect layoutRect = wl.getLayoutRect();
                Rect computedRect = new Rect(childLeft, childTop, childRight, childBottom);

                // Child coordinates are relative to this layout and start at 0 whatever l and t
                // were.
                c.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

    protected boolean spansLastRow(GridLayoutParams params) {
        return (params.row + params.height) >= rows;
    }

    protected boolean spansLastColumn(GridLayoutParams params) {
        return (params.column + params.width) >= columns;
    }

    public int getColumnAt(PointF coordPoint) {
        if (coordPoint != null) {
            int col = -1;

            // Looks for the half-open band [w*(i-1), w*i) holding x; with 33-pixel cells, x=70
            // falls in column 2.
            for (int i = 1; i <= columns; i++) {
                if (coordPoint.x >= columnWidth * (i-1) && coordPoint.x < columnWidth * i) {
                    col = i-1;
                    break;
                }
            }

            // Points past the grid's right edge, including the remainder strip such as x=99 at
            // width 100, clamp to the last column.
            if (col == -1) {
                // Check if the coordinates are out-of-bounds before assuming it must be located at the opposite 'extreme edge' of the grid
                if (coordPoint.x < 0) {
                    col = 0;
                } else if (coordPoint.x >= columnWidth * columns) {
                    col = columns-1;
                }
            }

            return col;
        }
        else {
            return -1;
        }
    }

    public Point coordToCell(float x, float y) {
        return pointToCell(new PointF(x, y));
    }

    /**
     * Mirrors getColumnAt along y; null input gives -1.
     */
    public int getRowAt(PointF coordPoint) {
        if (coordPoint != null) {
            int row = -1;

            for (int i = 1; i <= rows; i++) {
                if (coordPoint.y >= rowHeight * (i-1) && coordPoint.y < rowHeight * i) {
                    row = i-1;
                    break;
                }
            }

            if (row == -1) {
                // Check if the coordinates are out-of-bounds before assuming it must be located at the opposite 'extreme edge' of the grid
                if (coordPoint.y < 0) {
                    row = 0;
                } else if (coordPoint.y >= rowHeight * rows) {
                    row = rows-1;
                }
            }

            return row;
        }
        else {
            return -1;
        }
    }

    public void setColumns(int n) {
        if (n != columns) {
            columns = n;
            requestLayout();
        }
    }

    public int getColumns() {
        return columns;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int n) {
        if (n != rows) {
            rows = n;
            requestLayout();
        }
    }

    public float getRowHeight() {
        return rowHeight;
    }

    /**
     * Returns one cell's size as a rectangle at the origin, e.g. (0,0)-(33,50).
     */
    public RectF getGridSize() {
        return new RectF(0, 0, getColumnWidth(), getRowHeight());
    }

    private void init() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs on every pass, changed or not, so the cell size always follows the latest bounds.
        layoutCells(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nCount = getChildCount();
        for (int i = 0; i < nCount; i++) {
            View c = getChildAt(i);

            if (c instanceof WidgetLayout) {
                WidgetLayout wl = (WidgetLayout) c;
                if (c.getVisibility() == View.GONE) {
                    continue;
                }

                GridLayoutParams cgp = wl.getGridLayoutParams();

                // Each child is forced to exactly its cell span, including any remainder.
                c.measure(MeasureSpec.makeMeasureSpec(getChildWidth(cgp), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getChildHeight(cgp), MeasureSpec.EXACTLY));
            }
        }

        // Asks for columns*columnWidth from the last layout, which omits the remainder and is 0
        // before the first layout; resolveSize then reconciles it with the parent's spec.
        int myWidth = resolveSize(columns*columnWidth, widthMeasureSpec);
        int myHeight = resolveSize(rows*rowHeight, heightMeasureSpec);

        setMeasuredDimension(myWidth, myHeight);
    }

}
