/*
 * Receives the widget catalogue entry that was selected.
 */
package com.obsadex.android.guopi.home.content;

import com.obsadex.android.guopi.widgets.WidgetCatalogue2;

public interface WidgetCallback 
{
	public void onWidgetSelected(WidgetCatalogue2 item);
}
