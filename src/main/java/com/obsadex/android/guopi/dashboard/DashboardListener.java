/*
 * Callbacks a DashboardLayout fires when its content changes and when loadNextWidget finds no
 * widget left to load.
 */
package com.obsadex.android.guopi.dashboard;

public interface DashboardListener {
	void onContentChanged(DashboardLayout dashboard);
	void onAllWidgetsLoaded(DashboardLayout dashboard);
}
