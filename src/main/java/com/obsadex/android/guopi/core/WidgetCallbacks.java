/*
 * Relays underlay events to the root view. A reset allows apps to be closed, a scroll applies the
 * given offset, and a selection hands the widget to a static RootView method along with the root
 * view.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.home.content.UnderlayListener;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;

class WidgetCallbacks implements UnderlayListener {
	WidgetCallbacks(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onReset() {
		owner.canCloseApps = true;
		
	}

	@Override
	public void onScroll(float offset) {
		owner.applyScrollOffset(offset);
		
	}

	@Override
	public void onSelect(final WidgetCatalogue2 widget) {
		RootView.access$3400(owner, widget);
		
	}
}
