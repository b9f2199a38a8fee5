package com.obsadex.android.guopi.appwidget;

/**
 * Callbacks from the drag layer in edit mode: editing started or ended, page turns at the edges,
 * the edge handles, touches forwarded to the layer, and a widget lifted off or put back on a page.
 */
public interface WidgetViewCallbacks {
    void onEditingChanged(boolean z);

    void requestPreviousPage();

    void requestNextPage();

    void onEdgeHandleChanged(boolean z, boolean z2);

    void setForwardTouches(boolean z);

    void onWidgetChanged(WidgetLayout widgetLayout);

    void onWidgetRemoved(WidgetLayout widgetLayout);
}

