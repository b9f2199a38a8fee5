package com.obsadex.android.guopi.widgets;

import android.graphics.BitmapFactory;

import com.obsadex.android.common.CopyCallback;

import java.io.File;

/**
 * Download callback used for remote icons: it decodes the downloaded file into the settings' icon,
 * then deletes the temporary file passed in at construction.
 */
class LocalIconCallback implements CopyCallback
{
	private final File file ;
	
	final WidgetSettings settings ;
	
	LocalIconCallback(WidgetSettings aSettings, File aFile)
	{
		settings = aSettings ;
		file = aFile ;
	}
	
	@Override
	public void onComplete()
	{
		
	}
	
	@Override
	public void onCompleteWith(String fileName)
	{
		settings.icon = BitmapFactory.decodeFile(fileName) ;
		file.delete() ;
	}
}
