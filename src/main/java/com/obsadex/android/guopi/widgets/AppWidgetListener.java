/*
 * Receives catalogue callbacks: one widget changed, or cached providers added or removed.
 */
package com.obsadex.android.guopi.widgets;

public abstract interface AppWidgetListener {
	public abstract void onWidgetUpdated(WidgetCatalogue2 widget);

	public abstract void onWidgetsAdded();

	public abstract void onWidgetsRemoved();
}
