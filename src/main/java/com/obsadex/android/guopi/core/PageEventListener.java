/*
 * Callback contract through which the dashboard reports page-level events to its listener. These
 * include edit-mode changes, page changes, selection and removal, scroll position, refresh, close
 * and reset. It also reports widget removal, selection and release, and a folder placed at a
 * screen point with its icon rectangle.
 */
package com.obsadex.android.guopi.core;

import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.dashboard.DashboardLayout;

public interface PageEventListener {
	public void onEditModeChanged(boolean entered);
	
	public void onPageChanged(DashboardLayout newPage, boolean enteredFromEdit);

	public void onPageSelected(DashboardLayout newPage);

	public void onScrollChanged(float x);
	
	public void onPageRemoved(DashboardLayout dashboardLayout);

	public void onDashboardRefreshed();

	public void onDashboardClosed();

	void onDashboardReset();

	void onWidgetRemoved(WidgetLayout layout);

	void onWidgetSelected(WidgetLayout layout);

	void onWidgetReleased(WidgetLayout layout);

	void onWidgetPlaced(LaunchableAppFolderInfo folderInfo, Point screenCoord,
            Rect iconRect);
}
