/*
 * Callbacks for the drawer's content listener: a reset after show or hide animations, a scroll
 * value, and a chosen widget entry.
 */
package com.obsadex.android.guopi.home.content;

import com.obsadex.android.guopi.widgets.WidgetCatalogue2;

public interface UnderlayListener {
	
	void	onReset();
	void	onScroll(float value);
	void	onSelect(WidgetCatalogue2 entry);
}
