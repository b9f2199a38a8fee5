package com.obsadex.android.guopi.appwidget;

/**
 * Callbacks for widget view collapse, visibility, state, and adding or removing widgets.
 */
public interface WidgetViewCallbacks {
    void onCollapseChanged(boolean z);

    void onHidden();

    void onShown();

    void onStateChanged(boolean z, boolean z2);

    void onVisibilityChanged(boolean z);

    void onWidgetAdded(WidgetLayout widgetLayout);

    void onWidgetRemoved(WidgetLayout widgetLayout);
}
