/*
 * Click handler that asks the shared WidgetCatalogue instance to refresh its catalog with true,
 * whichever view was clicked.
 */
package com.obsadex.android.guopi.home.content;

import android.view.View;

import com.obsadex.android.guopi.widgets.WidgetCatalogue;

class UnderlayClickListener implements View.OnClickListener {
	final UnderlayDrawer owner;
	
	UnderlayClickListener(UnderlayDrawer underlay) {
		owner = underlay;
	}

	@Override
	public void onClick(View v) {
		WidgetCatalogue.instance.refreshCatalog(true);
	}
}
