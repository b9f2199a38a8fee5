/*
 * One line of a grouped update notification: the widget title and whether it was added or updated.
 */
package com.obsadex.android.guopi.widgets;

class WidgetUpdate
{
	final WidgetCatalogue owner;
    public String name="";
    public WidgetChangeType updateType=null;
    
    public WidgetUpdate(WidgetCatalogue widgetcatalogue, String s, WidgetChangeType uittype)
    {
        owner=widgetcatalogue;
    	name=s;
        updateType=uittype;
    }
}
