/*
 * Orders widget catalogue entries with nulls first, then app widgets, then HTML widgets, then all
 * others. Within a group, entries featured in the widget list come first, and remaining ties fall
 * to a case-insensitive title comparison.
 */
package com.obsadex.android.guopi.home.content;

import com.obsadex.android.guopi.DashboardFeature;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetType;

import java.util.Comparator;

class FeaturedWidgetComparator implements Comparator 
{
	final WidgetPopupView host;

	FeaturedWidgetComparator(WidgetPopupView host)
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
		
		// Each pair of checks moves entries with the given render mode ahead. For example, an
		// APP_WIDGET compared against an HTML entry returns -1 here, before the HTML checks run.
		if(wa.getRenderMode() == WidgetType.APP_WIDGET && wb.getRenderMode() != WidgetType.APP_WIDGET)
			return -1;

		if(wa.getRenderMode() != WidgetType.APP_WIDGET && wb.getRenderMode() == WidgetType.APP_WIDGET)
			return 1;
		
		if(wa.getRenderMode() == WidgetType.HTML && wb.getRenderMode() != WidgetType.HTML)
			return -1;

		if(wa.getRenderMode() != WidgetType.HTML && wb.getRenderMode() == WidgetType.HTML)
			return 1;
		
		if(wa.handleEvent(DashboardFeature.FEATURED_IN_WIDGET_LIST) && !wb.handleEvent(DashboardFeature.FEATURED_IN_WIDGET_LIST))
			return -1;
		
		if(!wa.handleEvent(DashboardFeature.FEATURED_IN_WIDGET_LIST) && wb.handleEvent(DashboardFeature.FEATURED_IN_WIDGET_LIST))
			return 1;
		
		
		return wa.getTitle3().compareToIgnoreCase(wb.getTitle3());
	}
}
