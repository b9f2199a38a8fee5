package com.obsadex.android.base;

/**
 * Implemented by a widget on the dashboard that can be selected (tapped) as a whole.
 */
public interface WidgetCallback {
    /**
     * Called for a tap on the widget as a whole, not on one of its parts.
     */
    void onSelect();
}
