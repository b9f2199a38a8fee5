/*
 * Turns the page while an edge is active: left requests the previous page and right the next, with
 * left checked first. It then notifies an edge scroll with false and posts showEdgeTask after 1000
 * ms. With neither edge active nothing happens.
 */
package com.obsadex.android.guopi.appwidget;

class ScheduleRunnable implements Runnable {
    final DashboardDragLayout owner;

    ScheduleRunnable(DashboardDragLayout dashboardDragLayout) {
        this.owner = dashboardDragLayout;
    }

    @Override
    public void run() {
        if (this.owner.leftEdgeActive) {
            this.owner.requestPreviousPage();
            this.owner.notifyEdgeScroll(true, false);
            this.owner.handler.postDelayed(this.owner.showEdgeTask, 1000);
        } else if (this.owner.rightEdgeActive) {
            this.owner.requestNextPage();
            this.owner.notifyEdgeScroll(false, false);
            this.owner.handler.postDelayed(this.owner.showEdgeTask, 1000);
        }
    }
}
