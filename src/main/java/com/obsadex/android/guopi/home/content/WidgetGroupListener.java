/*
 * Selects the first widgets tab, without notifying its listener, when the widgets grid reaches the
 * group named GuopiWidget.
 */
package com.obsadex.android.guopi.home.content;

class WidgetGroupListener implements GroupCallback {
	final UnderlayDrawer drawer;

	WidgetGroupListener(UnderlayDrawer container) {
		this.drawer = container;
	}

	@Override
	public void onGroupChanged(IconGroup group) {
		if(group.name.contentEquals("GuopiWidget")) {
			UnderlayDrawer.widgetsTabBar
					.setActiveTab(0);
		}
	}
}
