/*
 * Taps DashboardMenuView reports on release: cross, Edit, Rename and centre.
 */
package com.obsadex.android.guopi.dashboard;

public interface MenuListener {
    public void onCrossTapped();
    public void onEditTapped();
    public void onRenameTapped();
    public void onCenterTapped();
}
