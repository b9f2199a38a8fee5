/*
 * Handles widget-install broadcasts by copying the folder named by the guid extra from install
 * into widgets. For com.teknision.common it copies into cache, under the baseurl without its
 * scheme. Paths that resolve outside their base folder are refused. A successful copy of an
 * ordinary widget posts a WidgetInstallTask to the main handler.
 */
package com.obsadex.android.guopi.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obsadex.android.common.FileUtils;

import java.io.File;
import java.io.IOException;

class WidgetInstallReceiver extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
		String name="";
		if(intent.hasExtra("guid"))
		{
			name=intent.getStringExtra("guid");
		}
		
		Log.d("GuopiDebug.WidgetCatalogue","GOT WIDGET_INSTALL_INTENT for "+name);
		String root=FileUtils.getFilesDirPath(context);

		String baseDir =root+"/install/"+name;
		String dest=root+"/widgets/"+name;
		String destRoot=root+"/widgets";
		
		if(name.equalsIgnoreCase("com.teknision.common"))
		{
			String baseurl=intent.getStringExtra("baseurl");
			baseurl=baseurl.replaceAll("(?i)https://","");
			baseurl=baseurl.replaceAll("(?i)http://","");
			dest=root+"/cache/"+baseurl;
			destRoot=root+"/cache";
		}
		
		if(!isWithin(root+"/install",baseDir) || !isWithin(destRoot,dest))
		{
			Log.d("GuopiDebug.WidgetCatalogue","installation failed");
			return;
		}
		
		boolean success=FileUtils.copyDirectory(baseDir,dest);
		if(success)
		{
			Log.d("GuopiDebug.WidgetCatalogue","installation successful");
			if(!name.equalsIgnoreCase("com.teknision.common"))
			{
				WidgetCatalogue.mainHandler.post(new WidgetInstallTask(this, name));
			}
		}
		else
		{
			Log.d("GuopiDebug.WidgetCatalogue","installation failed");
		}
	}
	
	/**
	 * Compares canonical paths, so .. segments are resolved. The base itself counts as inside, and
	 * the separator check keeps /a/bc from counting as inside /a/b.
	 */
	private static boolean isWithin(String base, String path)
	{
		try
		{
			String b=new File(base).getCanonicalPath();
			String p=new File(path).getCanonicalPath();
			return p.equals(b) || p.startsWith(b+File.separator);
		}
		catch(IOException ex)
		{
			return false;
		}
	}
}
