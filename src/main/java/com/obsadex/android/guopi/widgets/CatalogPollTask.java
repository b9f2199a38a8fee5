/*
 * Loops forever on its own thread and constructs a WidgetInstaller from the catalogue's context.
 * It sleeps before each attempt, so the first attempt comes one full interval after start;
 * exceptions are printed and the loop goes on.
 */
package com.obsadex.android.guopi.widgets;

import com.obsadex.android.common.ThreadUtils;

class CatalogPollTask implements Runnable
{
	final WidgetCatalogue catalogWidget;

	CatalogPollTask(WidgetCatalogue widgetcatalogue)
	{
		catalogWidget = widgetcatalogue;
	}

	public void run()
	{
		for(;;)
		{
			ThreadUtils.sleepMillis(1000*60*5);//run every 5 minutes
			try
			{
				new WidgetInstaller(catalogWidget.context);
			}
			catch(Exception ex) 
			{
				ex.printStackTrace();
			}
		}
	}
}
