package com.obsadex.android.guopi.appwidget;

import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.home.content.IconItem;

/**
 * Callbacks from a widget on the dashboard: removal asked from its menu (selected), an icon
 * dragged out of it from a screen point and bounds, its content loaded, and its grid place set.
 */
public interface FolderEventListener {
    void onWidgetSelected(WidgetLayout widgetLayout);

    void onIconSelected(WidgetLayout widgetLayout, IconItem iconItem, Point point, Rect rect);

    void onWidgetLoaded(WidgetLayout widgetLayout);

    void onWidgetLayoutChanged(WidgetLayout widgetLayout);
}

