/*
 * Runs on the main handler after a widget folder is installed, adding or reloading that guid in
 * the shared catalogue's live list with notification turned on. WidgetCatalogue.instance must not
 * be null when it runs.
 */
package com.obsadex.android.guopi.widgets;

import android.util.Log;

class WidgetInstallTask implements Runnable
{
	final WidgetInstallReceiver widgetInstallReceiver;
	private final String name;

	WidgetInstallTask(WidgetInstallReceiver widgetinstallreceiver, String s)
	{
		widgetInstallReceiver = widgetinstallreceiver;
		name = s;
	}

	public void run()
	{
		Log.d("GuopiDebug.WidgetCatalogue","Added Widget:from installer reciever"+name);
		WidgetCatalogue.instance.addOrUpdateWidget(WidgetCatalogue.instance.getWidgets(), name, true);
	}
}
