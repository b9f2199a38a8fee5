/*
 * Routes dashboard layout events to the root view. Resets and closes enter editing mode, scrolling
 * moves the page indicator, a placed widget opens its folder, a selected widget is shown, and edit
 * mode toggles the modal layer. Page changes refresh the indicator only in normal mode, and page
 * removal matters only while switching.
 */
package com.obsadex.android.guopi.core;

import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.ads.Alignment;
import com.obsadex.android.guopi.ads.FolderOptions;
import com.obsadex.android.guopi.ads.LaunchableAppFolderView;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.dashboard.DashboardLayout;

/**
 * Handles callback events from the dashboard layout.
 */
class WorkspaceCallbacks implements PageEventListener {
	
	final RootView launcher;
	
	WorkspaceCallbacks(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onDashboardReset() {
		// The same steps as the edit request callback: flag a pending refresh, then switch to
		// editing.
		launcher.pendingRefresh = true;
		launcher.setMode(RootMode.EDITING);
	}
	
	@Override
	public void onPageChanged(DashboardLayout panel, boolean removed) {
		if (launcher.mode == RootMode.NORMAL)
			launcher.updatePageIndicatorForMode(RootMode.NORMAL);
	}
	
	@Override
	public void onScrollChanged(float offset) {
		launcher.showPageIndicator(offset);
	}
	
	@Override
	public void onDashboardClosed() {
		launcher.setMode(RootMode.EDITING);
	}
	
	@Override
	public void onDashboardRefreshed() {
		launcher.refreshDropTargets();
	}
	
	@Override
	public void onEditModeChanged(boolean watching) {
		launcher.setModalVisible(watching);
	}
	
	@Override
	public void onPageRemoved(DashboardLayout panel) {
		// While switching, a removed page ends the load: the loading dialog closes and the close
		// runnable runs 500 ms later.
		if (launcher.mode == RootMode.SWITCHING) {
			launcher.dismissLoadingDialog();
			RootView.handler.postDelayed(launcher.closeRunnable, 500);
		}
	}
	
	@Override
	public void onWidgetPlaced(LaunchableAppFolderInfo icon, Point widgetDimensions, Rect callbackBounds) {
		FolderOptions opt = new FolderOptions(Alignment.CUSTOM);
		// The bounds are copied so the offset leaves the caller's rectangle untouched. For
		// example, bounds 10,20,110,120 with a folder padding of 8 become 10,28,110,128.
		opt.customBounds = new Rect(callbackBounds);
		opt.customBounds.offset(0, LaunchableAppFolderView.folderPadding);
		launcher.openFolder(icon, opt);
	}
	
	@Override
	public void onWidgetRemoved(WidgetLayout widget) {
		// stub
	}
	
	@Override
	public void onWidgetReleased(WidgetLayout widget) {
		// stub
	}
	
	@Override
	public void onWidgetSelected(WidgetLayout widget) {
		launcher.dashboardLayoutView.showWidget(widget);
	}
	
	@Override
	public void onPageSelected(DashboardLayout page) {
		// stub
	}
	
}
