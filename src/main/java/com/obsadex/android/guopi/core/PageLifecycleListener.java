/*
 * Handles page load and content events for the owning Dashboard. When a page finishes loading, the
 * page after it is asked to load, so pages load one after another. Content changes update the
 * overlay in EDITING mode and the add-widget prompt in NORMAL mode, and cause nothing in any other
 * mode.
 */
package com.obsadex.android.guopi.core;

import android.util.Log;

import com.obsadex.android.guopi.dashboard.DashboardLayout;
import com.obsadex.android.guopi.dashboard.DashboardListener;

class PageLifecycleListener implements DashboardListener {
	final Dashboard owner;

	PageLifecycleListener(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void onAllWidgetsLoaded(DashboardLayout page) {
        Log.d("GuopiDebug.DashboardsWrapper", "Page Initialized:" + page);
        if (page == owner.currentPage) {
        	owner.onPageDeleted(page);
        }
        if (owner.getPageAfter(page) != null) {
        	owner.getPageAfter(page).requestLoad();
        }
	}

	@Override
	public void onContentChanged(DashboardLayout page) {
		// In edit mode the overlay is hidden at once when the current page has widgets and fades
		// in darkened when it is empty.
		if (owner.state == RootMode.EDITING) {
			if (owner.currentPage.getWidgets().size() > 0) {
				owner.overlay.setAlpha(0f);
			} else {
				owner.fadeInDarkenedOverlay();
			}
		} else if (owner.state == RootMode.NORMAL) {
			owner.updateAddWidgetPrompt();
		}
	}
}
