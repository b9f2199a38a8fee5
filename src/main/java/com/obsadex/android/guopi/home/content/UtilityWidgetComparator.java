/*
 * Orders widget catalogue entries with nulls first, then HTML, then utility, then app widgets,
 * then the rest. Featured entries lead within a group, and remaining ties fall to a
 * case-insensitive title comparison.
 */
package com.obsadex.android.guopi.home.content;

import com.obsadex.android.guopi.DashboardFeature;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetType;

import java.util.Comparator;

class UtilityWidgetComparator implements Comparator 
{
	final WidgetPopupView host;

	UtilityWidgetComparator(WidgetPopupView host)
	{
		this.host = host;
	}
	
	@Override
	public int compare(Object a, Object b)
	{
		WidgetCatalogue2 wa = (WidgetCatalogue2)a;
		WidgetCatalogue2 wb = (WidgetCatalogue2)b;
		
		if(wa == null && wb != null)
			return -1;
		
		if(wa != null && wb == null)
			return 1;

		// For example, UTILITY against APP_WIDGET passes these HTML checks and returns -1 at the
		// utility check.
		if(wa.getRenderMode() == WidgetType.HTML && wb.getRenderMode() != WidgetType.HTML)
			return -1;

		if(wa.getRenderMode() != WidgetType.HTML && wb.getRenderMode() == WidgetType.HTML)
			return 1;

		if(wa.getRenderMode() == WidgetType.UTILITY && wb.getRenderMode() != WidgetType.UTILITY)
			return -1;

		if(wa.getRenderMode() != WidgetType.UTILITY && wb.getRenderMode() == WidgetType.UTILITY)
			return 1;

		if(wa.getRenderMode() == WidgetType.APP_WIDGET && wb.getRenderMode() != WidgetType.APP_WIDGET)
			return -1;

		if(wa.getRenderMode() != WidgetType.APP_WIDGET && wb.getRenderMode() == WidgetType.APP_WIDGET)
			return 1;
		
		if(wa.handleEvent(DashboardFeature.FEATURED_IN_WIDGET_LIST) && !wb.handleEvent(DashboardFeature.FEATURED_IN_WIDGET_LIST))
			return -1;
		
		if(!wa.handleEvent(DashboardFeature.FEATURED_IN_WIDGET_LIST) && wb.handleEvent(DashboardFeature.FEATURED_IN_WIDGET_LIST))
			return 1;
		
		
		return wa.getTitle3().compareToIgnoreCase(wb.getTitle3());
	}
}
