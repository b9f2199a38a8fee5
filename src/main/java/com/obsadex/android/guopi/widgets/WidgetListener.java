/*
 * Listeners are told through onChanged, on the catalogue's handler thread, that the widget list
 * changed.
 */
package com.obsadex.android.guopi.widgets;

public abstract interface WidgetListener
{
	public abstract void onChanged();
}
