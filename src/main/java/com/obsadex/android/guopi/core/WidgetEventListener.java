/*
 * Handles widget and folder events for the owning Dashboard. Selecting a widget removes it from
 * its page, and selecting a folder icon drops that folder at the icon's position. A loaded widget
 * is laid out in its page and then starts the current page's next widget load, so widgets load one
 * at a time.
 */
package com.obsadex.android.guopi.core;

import android.graphics.Point;
import android.graphics.Rect;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.appwidget.FolderEventListener;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.dashboard.DashboardLayout;

class WidgetEventListener implements FolderEventListener {
	final Dashboard owner;

	WidgetEventListener(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void onWidgetSelected(WidgetLayout layout) {
		owner.removeWidgetFromPage(layout, true);
	}

	@Override
	public void onIconSelected(WidgetLayout layout, IconItem iconInfo,
            Point screenCoord,
            Rect iconRect) {
		Rect widgetRect = owner.currentPage.getWidgetBounds(layout);
		// The icon rectangle is relative to its widget, so it is shifted by the widget's bounds on
		// the page. A widget at (100, 200) and an icon at (10, 20, 58, 68) give (110, 220, 158,
		// 268).
		Rect iconBounds = new Rect(widgetRect.left + iconRect.left, widgetRect.top + iconRect.top, widgetRect.left + iconRect.right, widgetRect.top + iconRect.bottom);
		// Only folder items are dropped; any other icon type is ignored.
		if (iconInfo instanceof LaunchableAppFolderInfo) {
	        owner.onDrop((LaunchableAppFolderInfo) iconInfo,
	        		screenCoord, iconBounds);			
		}
	}

	@Override
	public void onWidgetLoaded(WidgetLayout layout) {
		DashboardLayout page = owner.findPageContaining(layout);
		if (page != null) {
			page.layoutWidget(layout);
			// Widgets on pages other than the current one get their contrast resumed once laid
			// out.
			if (owner.getCurrentPage() != page) {
				layout.resumeContrast();
			}
			// Each load starts the next one on the current page, whatever page the loaded widget
			// belongs to.
			if (owner.currentPage != null) {
				owner.currentPage.loadNextWidget();
			}
		}
	}
	
	@Override
	public void onWidgetLayoutChanged(WidgetLayout layout) {
		// Widgets that belong to no page are ignored.
		if (owner.findPageContaining(layout) != null) {
			owner.findPageContaining(layout).layoutWidget(layout);			
		}
	}
}
