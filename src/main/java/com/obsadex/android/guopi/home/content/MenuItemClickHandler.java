/*
 * Handles a choice in the widget popup's provider menu. The chosen title is matched against the
 * selected AppWidgetEntry's provider labels, and the first match becomes its provider.
 */
package com.obsadex.android.guopi.home.content;

import android.appwidget.AppWidgetProviderInfo;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obsadex.android.guopi.widgets.AppWidgetEntry;

import java.util.ArrayList;

class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
	final WidgetPopupView owner;
	
	MenuItemClickHandler(WidgetPopupView popupView) {
		owner = popupView;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

    	CharSequence title = item.getTitle();
    	
		if (owner.selectedItem2 instanceof AppWidgetEntry) {
			
			AppWidgetEntry appWidget = (AppWidgetEntry)owner.selectedItem2;
			
			if (appWidget.getProviderInfos() != null) {
				
				if (title != null) {
					String titleStr = title.toString();
					
					for (AppWidgetProviderInfo info : (ArrayList<AppWidgetProviderInfo>)appWidget.getProviderInfos()) {
						if (info.label != null && info.label.equals(titleStr)) {
							
							appWidget.setProvider(info);
							// Uses the same 300 ms delivery delay as a direct tap; pendingSelect
							// records that the menu path chose a provider.
							owner.handler.postDelayed(owner.dismissRunnable, 300);
							owner.pendingSelect = true;
							break;
						}
					}
				}
			}
		}
		// Returns true even when no label matched, so the click is always reported as handled.
		return true;
	}
}
