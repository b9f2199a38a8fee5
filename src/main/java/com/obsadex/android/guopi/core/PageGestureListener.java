/*
 * Reacts to the pager's scroll life cycle for the owning Dashboard. On scroll start it blocks long
 * presses, hides the add-widget UI, sets the dimming of empty neighbour pages, locks the layout
 * and resumes widgets. During movement it passes each position to the page offset and the scroll
 * indicator. At fling end it re-enables long presses, snaps to the closest page, finishes the
 * drag, suspends widgets and lays every page flat.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.dashboard.DashboardLayout;
import com.obsadex.android.pager.ScrollCallback;

class PageGestureListener implements ScrollCallback {
	final Dashboard owner;

	PageGestureListener(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void onSettled() {
		owner.suspendWidgets();
	}

	@Override
	public void onPositionChanged(float newPosition, float newPositionFraction) {
		owner.setPageOffset(newPosition);
        owner.widgetLayoutConfigView.scrollIndicator(newPosition);
		owner.onFirstPageScrolled();                
	}

	@Override
	public void onFlingEnd() {
		owner.longPressEnabled = true;
		owner.selectClosestPage(true);
        owner.widgetLayoutConfigView.finishDrag();
		owner.suspendWidgets();
		// Sets rotationY back to 0 on every page, so no page keeps a rotation once the fling is
		// over.
		for (DashboardLayout page : owner.pages) {
			page.setRotationY(0);
		}
	}

	@Override
	public void onScrollStart() {
		owner.longPressEnabled = false;
		owner.hideAddWidgetUI(true);
		// Only empty neighbour pages are touched: they are dimmed in edit mode and undimmed
		// otherwise. Neighbours that have widgets keep their current dimming.
		if (owner.hasPreviousPage() && !owner.getPreviousPage().hasWidgets()) {
			if (owner.widgetLayoutConfigView.isEditable()) {
				owner.getPreviousPage().fadeDimIn(false, true);
			} else {
				owner.getPreviousPage().fadeDimOut(false);
			}
		}
		if (owner.hasNextPage() && !owner.getNextPage().hasWidgets()) {
			if (owner.widgetLayoutConfigView.isEditable()) {
				owner.getNextPage().fadeDimIn(false, true);
			} else {
				owner.getNextPage().fadeDimOut(false);
			}
		}
        owner.widgetLayoutConfigView.lockLayout();
		owner.resumeWidgets();
	}
}
