/*
 * Puts the selected widget back into a page: it is removed from the drag layer and appended to the
 * page that owns it, or to the current page when none does. Its grid place is then saved, a layout
 * change is notified and the drag is reset.
 */
package com.obsadex.android.guopi.appwidget;

import com.obsadex.android.guopi.dashboard.DashboardLayout;

class RemoveItemRunnable implements Runnable {
    final DashboardDragLayout owner;

    RemoveItemRunnable(DashboardDragLayout dashboardDragLayout) {
        this.owner = dashboardDragLayout;
    }

    @Override
    public void run() {
        if (this.owner.selectedWidget != null) {
            this.owner.removeView(this.owner.selectedWidget);
            DashboardLayout pageOfWidget = this.owner.getPageOfWidget(this.owner.selectedWidget);
            if (pageOfWidget == null) {
                pageOfWidget = this.owner.getCurrentPage();
            }
            pageOfWidget.appendWidget(this.owner.selectedWidget);
            this.owner.selectedWidget.syncGridLayout();
            this.owner.notifyLayoutChanged(false);
            this.owner.resetDrag();
        }
    }
}
