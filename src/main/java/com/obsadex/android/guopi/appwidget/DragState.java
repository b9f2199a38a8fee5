package com.obsadex.android.guopi.appwidget;

/**
 * What a widget on the dashboard is doing under the finger in edit mode: nothing, being moved, or
 * being resized by its corner grip.
 */
public enum DragState {
    NONE,
    MOVE,
    RESIZE;

    /**
     * An ordinal outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static DragState fromOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
