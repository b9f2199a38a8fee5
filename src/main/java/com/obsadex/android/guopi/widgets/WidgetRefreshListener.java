package com.obsadex.android.guopi.widgets;

/**
 * Listeners are added to a widget catalogue entry and called with onRefresh when it is reloaded.
 */
public interface WidgetRefreshListener {
	/** Implement to refresh the view of a widget when a widget component changes */
	void onRefresh();
}
