/*
 * Receives the outcome of a catalogue download and hands it to the catalogue's handler: a plain
 * completion posts CatalogFailedTask, while a completion with a location reads the file, deletes
 * it, parses it and posts the parsed entries in a CatalogLoadedTask.
 */
package com.obsadex.android.guopi.widgets;

import java.util.ArrayList;

import com.obsadex.android.common.CopyCallback;
import com.obsadex.android.common.FileUtils;

class CatalogDownloadCallback implements CopyCallback
{
	final WidgetCatalogue widgetCatalogue;

	CatalogDownloadCallback(WidgetCatalogue widgetcatalogue)
	{
		widgetCatalogue = widgetcatalogue;
	}
	
	public void onComplete()
	{
		widgetCatalogue.handler.post(new CatalogFailedTask(this));
	}
	
	public void onCompleteWith(String location)
	{
		String catalogText=FileUtils.readText(location);
		FileUtils.deleteFile(location);
		
		ArrayList widgets=WidgetCatalogue.parseCatalog(catalogText);
    	widgetCatalogue.handler.post(new CatalogLoadedTask(this, widgets));
	}
}
