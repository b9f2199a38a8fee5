package com.obsadex.android.guopi.appwidget;

import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.home.content.IconItem;

/**
 * Callbacks for a folder widget opening, launching an item from a screen point and bounds,
 * closing, and being removed.
 */
public interface FolderEventListener {
    void onOpened(WidgetLayout widgetLayout);

    void onLaunched(WidgetLayout widgetLayout, IconItem iconItem, Point point, Rect rect);

    void onClosed(WidgetLayout widgetLayout);

    void onRemoved(WidgetLayout widgetLayout);
}
