/*
 * Tab listener that compares the selected tab name with localized titles. The all-apps tab moves
 * the apps grid to its Apps group and shows it in place of the widgets grid. The Guopi widgets tab
 * does the reverse, using the GuopiWidget group. Any other name is only logged.
 */
package com.obsadex.android.guopi.home.content;

import android.util.Log;
import android.view.View;

import com.obsadex.guopi.R;

class AllAppsFilter implements TabListener {
	AllAppsFilter(UnderlayDrawer drawer) {
		super();
		owner = drawer;
	}

	final UnderlayDrawer owner;
	
	@Override
	public void onTabSelected(String tabName) {
		if (tabName.contentEquals(owner.getResources().getString(R.string.all_apps))) {
			UnderlayDrawer.appsGridView.goToGroup("Apps", true);
			UnderlayDrawer.widgetsGridView.setVisibility(View.INVISIBLE);
			UnderlayDrawer.appsGridView.setVisibility(View.VISIBLE);
		}
		else if (tabName.contentEquals(owner.getResources().getString(R.string.tab_guopi_widgets))) {
			UnderlayDrawer.appsGridView.setVisibility(View.INVISIBLE);
			UnderlayDrawer.widgetsGridView.goToGroup("GuopiWidget", true);
			UnderlayDrawer.widgetsGridView.setVisibility(View.VISIBLE);
		}
		else {
			Log.d("GuopiDebug.UnderlayDrawer", "displaying none:");
		}				
	}
}
