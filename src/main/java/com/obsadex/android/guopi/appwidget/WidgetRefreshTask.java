/*
 * Runnable posted by AppWidgetItemView half a second after a live widget is attached: it asks the
 * dashboard's current page to lay out again when both exist, then re-runs the widget's initialize.
 */
package com.obsadex.android.guopi.appwidget;

import com.obsadex.android.guopi.core.Dashboard;

class WidgetRefreshTask implements Runnable {
    final AppWidgetItemView widget;

    WidgetRefreshTask(AppWidgetItemView widgetitemview) {
        widget = widgetitemview;
    }

    @Override
    public void run() {
        Dashboard dashboardslayout = widget.getDashboardLayout();
        if (dashboardslayout != null && dashboardslayout.getCurrentPage() != null)
            dashboardslayout.getCurrentPage().requestLayout();
        widget.initialize();
    }
}
