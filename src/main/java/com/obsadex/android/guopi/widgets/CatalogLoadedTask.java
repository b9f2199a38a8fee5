/*
 * Runs on the catalogue's handler with the parsed catalogue entries (null if the parser could not
 * be set up) and passes them to ManifestParser.preloadWidgets. It clears the refreshing flag only
 * after that call returns.
 */
package com.obsadex.android.guopi.widgets;

import java.util.ArrayList;

class CatalogLoadedTask implements Runnable
{
	final CatalogDownloadCallback callback;
	private final ArrayList loadedWidgets;

	CatalogLoadedTask(CatalogDownloadCallback catalogdownloadcallback, ArrayList arraylist)
	{
		callback = catalogdownloadcallback;
		loadedWidgets = arraylist;
	}

	public void run()
	{
		ManifestParser.preloadWidgets(loadedWidgets);
    	callback.widgetCatalogue.refreshing=false;
	}
}
