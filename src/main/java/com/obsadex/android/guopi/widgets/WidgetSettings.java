/*
 * Holds one widget's settings: public display flags, size limits, page lists and icon state, plus
 * static keys and a default icon shared by every instance. The constructor builds the page lists
 * and points icon at the shared default icon. loadWidgetIcon starts loadLargeIcon when a large
 * icon path is set. In local mode loadLargeIcon uses the ManifestFetcher cache, first copying from
 * assets and then downloading if the file is still missing. In remote mode it always downloads to
 * a temporary file. getStartPage returns the page of the first entry whose conditions match.
 */
package com.obsadex.android.guopi.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.obsadex.android.common.FileDownloader;
import com.obsadex.android.common.FileUtils;
import com.obsadex.android.guopi.cache.ManifestFetcher;
import com.obsadex.guopi.R;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

public class WidgetSettings implements Serializable {
	private Context context ;
	public static String baseDir = "" ;
	public static final int accentColor = Color.parseColor("#dd1771") ;
	public static String cacheDir = "" ;
	public static String manifestFile = "" ;
	public static String iconFile = "" ;
	public static Bitmap defaultIcon ;
	public static String nameKey = "name" ;
	public static String tagKey = "" ;
	public static String descKey = "" ;
	public static String pathKey = "" ;
	public static String widgetKey = "widget" ;
	public String baseUrl = "" ;
	public ArrayList pages ;
	public ArrayList extraPages ;
	public WidgetSection pageList ;
	public Constructor viewConstructor ;
	public String rootPath = "" ;
	public String guid = "" ;
	public String title = "" ;
	public String summary = "" ;
	public int color = WidgetSettings.accentColor ;
	public String largeIconPath = "" ;
	public Bitmap icon ;
	public boolean showLabel = true ;
	public boolean showIcon = true ;
	public boolean useDefaultIcon = true ;
	public boolean configurable = true ;
	public boolean previewable = true ;
	public boolean resizable = true ;
	public boolean hidden = false ;
	public boolean scrollable = true ;
	public int minWidth = 0 ;
	public int maxWidth = Integer.MAX_VALUE ;
	public int minHeight = 0 ;
	public int maxHeight = Integer.MAX_VALUE ;
	public boolean autoAdd = true ;
	private String sourceUrl = "" ;
	private boolean remote = false ;
	public static int borderColor = WidgetSettings.accentColor ;
	public boolean allowConfigure = true ;
	public boolean allowRefresh = true ;
	public boolean useEncryption = true ;
	public boolean titleBarVisible = true ;
	public boolean contrastEnabled = true ;
	public boolean expandable = true ;
	public boolean movable = true ;
	public boolean interactive = true ;
	public boolean dismissible = true ;
	public boolean customActionsEnabled = true ;
	public int width = 0 ;
	public int height = 0 ;
	public String description = "" ;
	public String version = "" ;
	public WidgetAuthor author = new WidgetAuthor() ;
	
	public WidgetSettings(Context aContext){
		context = aContext ;
		pages = new ArrayList() ;
		initResources() ;
	}
	
	private void initResources()
	{
		extraPages = new ArrayList() ;
		pageList = new WidgetSection(this) ;
		// The default icon is decoded once for the process and the same Bitmap object is shared by
		// all instances.
		if (defaultIcon == null)
        	defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_widget_icon) ;
        icon = defaultIcon ;
	}
	
	public ArrayList getPages()
	{
		return pages ;
	}
	
    public void loadLargeIcon(String fileName) 
    {
    	// Plain concatenation, so baseUrl must end with its own separator: "base/" plus "icon.png"
    	// gives "base/icon.png".
    	String urlStr = this.baseUrl + fileName ;
    	if (!remote)
    	{	
	    	ManifestFetcher mf = new ManifestFetcher(context) ;
	    	String localPath = (mf.toCachePath(fileName, guid, this.baseUrl)) ;
	    	File localFile = new File(localPath) ;
	    	// A missing cache file is first copied from assets, which is why existence is checked
	    	// again below.
	    	if (!localFile.exists())
	    	{
	    		String icUrl = mf.resolveUrl(fileName, guid, this.baseUrl) ;
	    		mf.copyAsset(icUrl) ;
	    	}
	    	Log.d("GuopiDebug.WidgetManifest", "cache loadLargeIcon:" + localPath + ":" + localFile.exists()) ;
	    	if (!localFile.exists())
	    	{	
		    	// The download finishes asynchronously; icon keeps its current value until
		    	// IconLoadCallback replaces it.
		    	FileDownloader.downloadWithCallback(urlStr, localPath, 
		    			new IconLoadCallback(this)) ;
	    	}
	    	else
	    	{	
	    		// decodeFile returns null for an unreadable file, which then replaces the icon.
	    		this.icon = BitmapFactory.decodeFile(localPath) ;
	    	}
	    	if (mf != null)
	    		mf.close() ;
    	}
    	else
    	{
	    	// The temporary name is guid plus "_icon.png", e.g. guid "abc" gives "abc_icon.png";
	    	// LocalIconCallback deletes the file after decoding it.
	    	File tmpFile = new File(FileUtils.getTempDirectory(context), guid + "_icon.png") ;
	    	String localPath = tmpFile.getAbsolutePath() ;
	    	Log.d("GuopiDebug.WidgetManifest", "remote loadLargeIcon:" + localPath 
	    			+ ":" + tmpFile.exists() + ":" + urlStr) ;
	    	FileDownloader.downloadWithCallback(urlStr, localPath, new LocalIconCallback(this, tmpFile)) ;
    	}
    }
	
	public String getStartPage()
	{
		ArrayList pages = getPages() ;
		String startPage = "index.html" ;
		// The first matching entry wins and "index.html" is the fallback. Every element must be a
		// WidgetConditions, or the cast throws ClassCastException.
		if (pages != null && pages.size() > 0)
		{
			Iterator iterator = pages.iterator() ;
			while (iterator.hasNext())
			{
				WidgetConditions cond = (WidgetConditions) iterator.next() ;
				if (cond.matchesAllConditions())
				{
					
					startPage = cond.getStartPage() ;
					break ;				
				}
			}
		}
		Log.d("GuopiDebug.WidgetManifest", "Load Page URL:" + startPage) ;
		return startPage ;
	}
	
	/**
	 * Sets the folder the widget's files are searched in; the start page itself comes from the
	 * entry points (getStartPage).
	 */
	public void setStartPage(String aRootPath)
	{
		rootPath = aRootPath ;
	}
	
	public void setSourceUrl(String aSourceUrl)
	{
		sourceUrl = aSourceUrl ;
	}
	
	public void loadWidgetIcon()
	{
		// A null or empty path skips loading, leaving the icon as it is.
		if (largeIconPath != null && !largeIconPath.equals(""))
			loadLargeIcon(largeIconPath) ;
	}
}
