package com.obsadex.android.guopi.widgets;

import android.graphics.BitmapFactory;

import com.obsadex.android.common.CopyCallback;

/**
 * Download callback used when loadLargeIcon fetches a cached icon: the downloaded file is decoded
 * into the settings' icon, and decodeFile's null result on an unreadable file replaces the icon
 * too.
 */
class IconLoadCallback implements CopyCallback
{
	final WidgetSettings settings ;
	
	IconLoadCallback(WidgetSettings aSettings)
	{
		settings = aSettings ;
	}
	
	@Override
	public void onComplete()
	{
		
		// NOP
	}
	
	@Override
	public void onCompleteWith(String fileName)
	{
		settings.icon = BitmapFactory.decodeFile(fileName) ;
	}
}
