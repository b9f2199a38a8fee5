/*
 * WidgetCallback adapter that passes each selected widget entry straight to the drawer's
 * onWidgetItemChanged.
 */
package com.obsadex.android.guopi.home.content;

import com.obsadex.android.guopi.widgets.WidgetCatalogue2;

class WidgetSelectListener implements WidgetCallback {
	WidgetSelectListener(UnderlayDrawer drawer) {
		super();
		owner = drawer;
	}

	final UnderlayDrawer owner;
	
	@Override
	public void onWidgetSelected(WidgetCatalogue2 item) {
		owner.onWidgetItemChanged(item);
	}
}
