/*
 * Checks the owner's edge flags, left first: with the left edge active and a previous page, or
 * else the right edge active and a next page, it notifies an edge scroll and posts hideEdgeTask
 * after 800 ms.
 */
package com.obsadex.android.guopi.appwidget;

class DelayedRunnable implements Runnable {
    final DashboardDragLayout owner;

    DelayedRunnable(DashboardDragLayout dashboardDragLayout) {
        this.owner = dashboardDragLayout;
    }

    @Override
    public void run() {
        if (this.owner.leftEdgeActive && this.owner.dashboard.hasPreviousPage()) {
            this.owner.notifyEdgeScroll(true, true);
            this.owner.handler.postDelayed(this.owner.hideEdgeTask, 800);
        } else if (this.owner.rightEdgeActive && this.owner.dashboard.hasNextPage()) {
            this.owner.notifyEdgeScroll(false, true);
            this.owner.handler.postDelayed(this.owner.hideEdgeTask, 800);
        }
    }
}
