package com.obsadex.android.grid;

import android.content.res.Configuration;
import android.graphics.Point;

import com.obsadex.android.guopi.core.Dashboard;
import com.obsadex.android.guopi.model.Cell;

/**
 * Cell position and span of a widget, tied to the orientation they were computed for. Numeric
 * fields start at -1 until assigned.
 */
public class GridLayoutParams {

    public int column = -1;
    public int row = -1;
    public int width = -1;
    public int height = -1;

    public int page = 0;
    public boolean visible = true;

    // Holds the orientation the layout params coordinates represent
    public int orientation = 0;

    public GridLayoutParams() {}

    public GridLayoutParams(int col, int r, int w, int h, int o) {
        column = col;
        row = r;
        width = w;
        height = h;
        orientation = o;
    }

    public GridLayoutParams(int col, int r, int w, int h, int p, int o) {
        column = col;
        row = r;
        width = w;
        height = h;
        page = p;
        orientation = o;
    }

    public GridLayoutParams(GridLayoutParams gp) {
        column = gp.column;
        row = gp.row;
        width = gp.width;
        height = gp.height;
        page = gp.page;
        visible = gp.visible;
        orientation = gp.orientation;
    }

    /**
     * Fields map from the model Cell of the same names.
     */
    public GridLayoutParams(Cell cell) {
        column = cell.column;
        row = cell.row;
        width = cell.width;
        height = cell.height;
        page = cell.page;
        orientation = cell.orientation;
    }

    /**
     * Rotate the grid layout parameters to another orientation. The location is translated to the
     * new orientation and the width and height are swapped.
     * @param targetOrientation The new orientation for the layout parameters
     */
    public void rotate(int targetOrientation) {
        if (orientation != targetOrientation) {
            // Grid dimensions come from the current Dashboard grid at call time, not from these
            // params.
            Point numSlots = Dashboard.getNumColumnsRows();
            int slotCount = numSlots.x;
            int rowCount = numSlots.y;

            // Other target values leave the position unchanged but still swap width and height and
            // adopt the new orientation.
            switch (targetOrientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    // Swap column and row, invert column
                    int oldColumn = column;
                    // With slotCount 4, column 1, row 0 and height 2, the result is column
                    // 4-(0+2)=2 and row 1.
                    column = slotCount - (row + height);
                    row = oldColumn;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    // Swap column and row, invert row
                    int oldRow = row;
                    // With rowCount 4, column 1 and width 2, the result is row 4-(1+2)=1, and
                    // column takes the old row.
                    row = rowCount - (column + width);
                    column = oldRow;
                    break;
            }

            // Swap width and height
            int oldWidth = width;
            width = height;
            height = oldWidth;

            orientation = targetOrientation;
        }
    }

    @Override
    public boolean equals(Object lp) {
        if (lp == null || !(lp instanceof GridLayoutParams)){
            return false;
        }

        GridLayoutParams cgp = (GridLayoutParams) lp;

        // visible is not compared, so params differing only in visibility are equal.
        return (column == cgp.column && row == cgp.row && width == cgp.width && height == cgp.height && page == cgp.page && orientation == cgp.orientation);
    }

    @Override
    public String toString() {
        return "column: " + column + ", row: " + row + ", width: " + width + ", height: " + height;
    }
}
