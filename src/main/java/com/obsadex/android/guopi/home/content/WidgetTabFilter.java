/*
 * Tab listener that moves the widgets grid to its GuopiWidget group when the first widget tab
 * title is selected; other tabs are ignored.
 */
package com.obsadex.android.guopi.home.content;

class WidgetTabFilter implements TabListener {
	WidgetTabFilter(UnderlayDrawer drawer) {
		super();
		owner = drawer;
	}

	final UnderlayDrawer owner;
	
	@Override
	public void onTabSelected(String tabName) {
		if (tabName.equals(owner.widgetTabTitles.get(0))) {
			UnderlayDrawer.widgetsGridView.goToGroup("GuopiWidget", true);
		}
	}
	
}
