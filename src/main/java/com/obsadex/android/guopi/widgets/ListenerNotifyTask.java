/*
 * Calls onChanged on each registered listener on the catalogue's handler thread; every element of
 * listeners must be a WidgetListener.
 */
package com.obsadex.android.guopi.widgets;

class ListenerNotifyTask implements Runnable
{
	final WidgetCatalogue widgetCatalogue;

	ListenerNotifyTask(WidgetCatalogue widgetcatalogue)
	{
		widgetCatalogue = widgetcatalogue;
	}

	public void run()
	{
		for(Object i:widgetCatalogue.listeners)
		{
			((WidgetListener)i).onChanged();
		}
	}
}
