/*
 * Callbacks for the start, stop, cancellation and drag of a DashboardOverlay item.
 */
package com.obsadex.android.guopi.dashboard;

public interface ItemListener {
    public void onStart(DashboardOverlay item);
    public void onStop(DashboardOverlay item);
    public void onCancel(DashboardOverlay item);
    public void onDrag(DashboardOverlay item);
}
