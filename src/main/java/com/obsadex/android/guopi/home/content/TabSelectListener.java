/*
 * Group-change callback that sets the apps tab bar's first tab active when the grid reaches the
 * Apps group; other groups change nothing.
 */
package com.obsadex.android.guopi.home.content;

class TabSelectListener implements GroupCallback {
	TabSelectListener(UnderlayDrawer drawer) {
		super();
		owner = drawer;
	}

	final UnderlayDrawer owner;

	@Override
	public void onGroupChanged(IconGroup group) {
		if (group.name.contentEquals("Apps")) {
			UnderlayDrawer.appsTabBar.setActiveTab(0);
		}
	}
}
