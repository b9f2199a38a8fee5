/*
 * Forwards each widget-view callback to the owning Dashboard, either as a method call or as a
 * direct write to its fields.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.appwidget.WidgetViewCallbacks;

class DashboardCallbackAdapter implements WidgetViewCallbacks {
	final Dashboard owner;

	DashboardCallbackAdapter(Dashboard dashboardsWrapper) {
		owner = dashboardsWrapper;
	}

	@Override
	public void requestNextPage() {
		owner.slideToNextPage();
	}

	@Override
	public void onWidgetRemoved(WidgetLayout layout) {
		owner.onWidgetRemoved(layout);
	}

	@Override
	public void onEdgeHandleChanged(boolean first, boolean second) {
		// The first flag picks the handle (true for left, false for right) and the second picks
		// the direction (true fades in, false fades out).
		if (first && second) {
			owner.leftHandle.fadeIn();
		} else if (first && !second) {
			owner.leftHandle.fadeOut();
		} else if (!first && second) {
			owner.rightHandle.fadeIn();
		} else if (!first && !second) {
			owner.rightHandle.fadeOut();
		}
	}

	@Override
	public void requestPreviousPage() {
		owner.slideToPreviousPage();
	}

	@Override
	public void onWidgetChanged(WidgetLayout layout) {
		owner.onWidgetChanged(layout);
	}

	@Override
	public void onEditingChanged(boolean editing) {
		owner.setPagesVisible(editing);
	}

	@Override
	public void setForwardTouches(boolean forwardTouch) {
		owner.forwardTouchesToLayout = forwardTouch;
	}
}
