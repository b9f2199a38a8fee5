/*
 * Orders widgets by their distanceToWidgetSlot from one fixed reference widget, nearer first.
 */
package com.obsadex.android.guopi.appwidget;

import java.util.Comparator;

class BoundsComparator implements Comparator {
    final DashboardDragLayout owner;
    private final WidgetLayout reference;

    BoundsComparator(DashboardDragLayout dashboardDragLayout, WidgetLayout widgetLayout) {
        this.owner = dashboardDragLayout;
        this.reference = widgetLayout;
    }

    /**
     * Returns -1 only when the first widget is strictly nearer; equal distances give 1.
     */
    public int compare(WidgetLayout widgetLayout, WidgetLayout widgetLayout2) {
        return this.owner.distanceToWidgetSlot(this.reference, widgetLayout) < this.owner.distanceToWidgetSlot(this.reference, widgetLayout2) ? -1 : 1;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compare((WidgetLayout) obj, (WidgetLayout) obj2);
    }
}
