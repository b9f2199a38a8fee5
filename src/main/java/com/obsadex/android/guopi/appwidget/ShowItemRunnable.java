/*
 * Starts a drag after a long press: it clears longPressed, signals drag state true, then starts
 * dragging the selected widget, in that order.
 */
package com.obsadex.android.guopi.appwidget;

class ShowItemRunnable implements Runnable {
    final DashboardDragLayout owner;

    ShowItemRunnable(DashboardDragLayout dashboardDragLayout) {
        this.owner = dashboardDragLayout;
    }

    @Override
    public void run() {
        this.owner.longPressed = false;
        this.owner.notifyDragStateChanged(true);
        this.owner.startDrag(this.owner.selectedWidget);
    }
}
