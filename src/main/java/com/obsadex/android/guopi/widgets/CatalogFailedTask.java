/*
 * Runs on the catalogue's handler after a download ends without a file; it clears the refreshing
 * flag so that refreshCatalog can start another download.
 */
package com.obsadex.android.guopi.widgets;

import android.util.Log;

class CatalogFailedTask implements Runnable
{
	final CatalogDownloadCallback callback;

	CatalogFailedTask(CatalogDownloadCallback catalogdownloadcallback)
	{
		callback = catalogdownloadcallback;
	}

	public void run()
	{
		Log.d("GuopiDebug.WidgetCatalogue","get widget catalog FAILED");
    	callback.widgetCatalogue.refreshing=false;
	}
}
