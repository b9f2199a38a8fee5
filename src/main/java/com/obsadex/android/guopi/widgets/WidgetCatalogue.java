/*
 * Keeps the in-memory list of available widgets and tells registered listeners when it changes.
 * The list is built on first use from built-in widgets, the app's files directory and bundled
 * assets. Construction creates a Handler on the calling thread and registers a shared receiver for
 * install broadcasts, and release undoes both. refreshCatalog downloads the remote catalogue in
 * the background and starts a polling thread; the results return through CatalogDownloadCallback
 * as tasks posted to that handler. Installed widgets arrive through WidgetInstallReceiver and
 * WidgetInstallTask, which call addOrUpdateWidget to append or reload an entry.
 */
package com.obsadex.android.guopi.widgets;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.obsadex.android.common.CryptoUtils;
import com.obsadex.android.common.FileDownloader;
import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.KeyValueMap;
import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.deviceinfo.DeviceIdentity;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.android.guopi.widgets.utility.AppLauncherWidget;
import com.obsadex.android.guopi.widgets.utility.WebWidgetMaker;
import com.obsadex.guopi.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;

public class WidgetCatalogue {

	/**
	 * Live catalogue entries. The list is null until getWidgets or getWidgetList builds it, and
	 * release sets it back to null.
	 */
	private ArrayList widgets;
	/**
	 * Created by the first addListener call and read by ListenerNotifyTask; release empties it but
	 * keeps the list object.
	 */
	ArrayList listeners;
	Context context=null;
	/**
	 * True while a catalogue download is running. refreshCatalog sets it, and CatalogFailedTask or
	 * CatalogLoadedTask clears it.
	 */
	boolean refreshing=false;
	/**
	 * Bound to the thread that constructed the catalogue; download results and listener
	 * notifications are posted here.
	 */
	Handler handler;
	/**
	 * Time of the previous update notification, used to group updates that arrive within one
	 * minute.
	 */
	private long lastNotifyTime=0;
	/**
	 * Start time of the last refresh, used for the one-hour limit in refreshCatalog.
	 */
	private long lastRefreshTime=0;
	/**
	 * Updates listed together in the current notification; the list is reset after more than a
	 * minute without notifications.
	 */
	private ArrayList pendingUpdates;
	
	/**
	 * Created when the class is initialised, so it is bound to that thread's looper;
	 * WidgetInstallReceiver posts install tasks here.
	 */
	static Handler mainHandler=new Handler();
	
	/**
	 * Shared instance. WidgetInstallTask reads it directly, so it must be set whenever an install
	 * broadcast is handled.
	 */
	public static WidgetCatalogue instance=null;
	
	/** Base address of the widget catalogue server; a run or test may point it elsewhere. */
	public static String catalogueHost="http://widgets.example";
	
	/**
	 * One receiver for the whole class. The constructor registers it and release unregisters it.
	 */
	private static BroadcastReceiver installReceiver=new WidgetInstallReceiver();

    /**
     * Registers the install receiver at once, so each constructed catalogue must be matched by
     * release.
     */
    public WidgetCatalogue(Context context)
    {
    	this.context=context;
    	registerInstallReceiver();
    }
    
    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static WidgetCatalogue getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetCatalogue(context);
        }
        return instance;
    }

    public static int labelHeight;
	public static int iconSize;
	public static int labelWidth;
	public static int cellPadding;

    /**
     * Concatenates the names of all accounts of type com.google, hashes the result with
     * CryptoUtils.sha1Hex, and appends the device id, that hash and the app's versionCode as query
     * parameters. For example, serverUrl "h/catalog/", device id D and versionCode 7 give
     * "h/catalog/?device=D&google=<hash>&chameleonVersion=7".
     */
    private static String buildCatalogUrl(Context context, String serverUrl)
    {
    	AccountManager accountManager = AccountManager.get(context);
		Account accounts[] = accountManager.getAccountsByType("com.google");

		String google="";
		for (int i = 0; i < accounts.length; i++) {
			Account account=accounts[i];
			google+=account.name;
		}
		
		// Stays 0 if the package lookup throws, because the exception is swallowed.
		int vc=0;
		try {
			vc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionCode;
		} catch (Exception e) {
		} 

		String result=serverUrl+"?";
		result+="device="+DeviceIdentity.getDeviceId(context);
		result+="&google="+CryptoUtils.sha1Hex(google);
		result+="&chameleonVersion="+vc;
		return result;
    }
    
    /**
     * Does nothing when no instance exists. After it runs, the next getInstance call builds a new
     * catalogue.
     */
    public static void destroyInstance()
    {
    	if(instance!=null)
    	{
    		instance.release();
    		instance=null;
    	}
    }
    	 
    /**
     * For APP_WIDGET it builds a new AppWidgetEntry on each call. For UTILITY, HTML and NATIVE it
     * returns the first catalogue entry whose guid equals the instance's package name. Any other
     * type, or no match, gives null.
     */
    public WidgetCatalogue2 findWidgetFor(WidgetInstance instance)
    {
    	// The instance's type is mapped into WidgetType through its ordinal, so the result depends
    	// on the constant order of both enums.
    	switch(WidgetType.fromOrdinal(instance.getType().ordinal()))
    	{
			case APP_WIDGET:
			{
				AppWidgetEntry result=new AppWidgetEntry(context, instance.getProviderInfo(), instance.getAppWidgetId());
				return result;
			}
			case UTILITY:
			case HTML:
			case NATIVE:
			{
		    	ArrayList widgets=getWidgets();
		    	for(WidgetCatalogue2 i:(ArrayList<WidgetCatalogue2>)widgets)
		    	{
		    		String guid=i.getGuid();
		    		String package_=instance.getPackageName();
		    		// A null guid or package name throws here; the exception is printed and the
		    		// search moves on to the next entry.
		    		try
		    		{
		    			if(guid.contentEquals(package_))
		    			{
		    				return i;
		    			}
		    		}
		    		catch(Exception ex)
		    		{
		    			ex.printStackTrace();
		    		}
		    	}
			}
			break;
		default:
			break;
    	}
    	return null;
    }
    
	/**
	 * Builds the list if needed and returns the first entry whose guid is equal, or null.
	 */
	public WidgetCatalogue2 findWidgetByName(String guid)
    {
    	ArrayList widgets=getWidgets();
    	for(WidgetCatalogue2 i:(ArrayList<WidgetCatalogue2>)widgets)
    	{
    		if(i.getGuid().contentEquals(guid)) return i;
    	}
    	return null;
    }
    
	/**
	 * Searches only the given list, not the catalogue's own, skipping null entries and entries
	 * without a guid.
	 */
	public WidgetCatalogue2 findWidgetInList(String guid, ArrayList l)
	{
    	for(Iterator iter=l.iterator();iter.hasNext();)
    	{
    		WidgetCatalogue2 i=(WidgetCatalogue2)iter.next();
    		if(i!=null && i.getGuid()!=null && i.getGuid().contentEquals(guid))
    		{
    			return i;
    		}
    	}
    	return null;
	}
    
	/**
	 * Duplicates are not checked, so a listener added twice is notified twice.
	 */
	public void addListener(WidgetListener listener)
    {
    	if(listeners==null)
    	{
    		listeners=new ArrayList();
    	}
    	listeners.add(listener);
    }
    
	/** Parse the catalog of widgets discovered on a server.
	 *  Returns the string form of a KeyValueMap for each widget or common entry,
	 *  or null if the parser cannot be set up. A read error ends parsing early.
	 */

    static ArrayList parseCatalog(String catalogText)
    {
    	// getBytes uses the platform default charset, so the decoding of non-ASCII text depends on
    	// it.
    	InputStreamReader stream=new InputStreamReader(new ByteArrayInputStream(catalogText.getBytes()));
    	
    	ArrayList result=new ArrayList();
    	
    	XmlPullParser parser;
    	int eventType;
    	KeyValueMap currentWidget;
    	String currentName="";
    	
    	try
    	{
			parser=Xml.newPullParser();

			parser.setInput(stream);

			eventType=parser.getEventType();

			currentWidget=null;
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return null;
    	}
			
		// A START_TAG event records its name, and a widget or common tag opens a new map. Each
		// non-blank TEXT event is stored under the lower-cased name of the most recent start tag.
		// For <widget><title>Clock</title></widget> the map receives title=Clock and is added in
		// string form at the closing widget tag.
		while(eventType!=XmlPullParser.END_DOCUMENT)
		{
			try
			{
				switch(eventType)
				{
				case XmlPullParser.START_TAG:
					currentName=parser.getName();
					// A widget or common tag opened inside another one replaces the open map, and
					// the entries gathered so far are lost.
					if(currentName.equalsIgnoreCase("widget"))
					{
						currentWidget=new KeyValueMap();
					}
					if(currentName.equalsIgnoreCase("common"))
					{
						currentWidget=new KeyValueMap();
					}
					break;
				case XmlPullParser.END_TAG:
					String name=parser.getName();
					if(currentWidget!=null)
					{
						// End tag names are compared case-sensitively, unlike start tags, so
						// <WIDGET>...</WIDGET> opens a map that is never added.
						if(name.equals("widget"))
						{
							result.add(currentWidget.toString());
							currentWidget=null;
						}
						if(name.equals("common"))
						{
							result.add(currentWidget.toString());
							currentWidget=null;
						}
					}
					break;
				case XmlPullParser.TEXT:
					if(currentWidget!=null)
					{
						String value=parser.getText();
						if(value.trim().length()>0)
						{
							currentWidget.put(currentName.toLowerCase(), value);
						}
					}
					break;
				default:
					break;
				}
				
				eventType=parser.next();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				break;
			}
		}
    	
    	return result;
    }
    
    /**
     * Needs the context to still be set, because it unregisters the shared receiver through it. It
     * then drops the context and releases each built entry.
     */
    protected void release()
    {
    	context.unregisterReceiver(installReceiver);
    	context=null;
    	if(widgets!=null)
    	{
    		for(WidgetCatalogue2 i:(ArrayList<WidgetCatalogue2>)widgets)
    		{
    			i.release();
    		}
    	}
    	widgets=null;
    	if(listeners!=null) listeners.clear();
    }
    
    /**
     * Returns the live list, building it on first use, so adding to the result changes the
     * catalogue itself; WidgetInstallTask relies on this.
     */
    protected ArrayList getWidgets()
    {
    	if(widgets==null) getWidgetList();
        return widgets;
    }

    /**
     * On the first call it builds the list and posts a listener notification. Each call returns a
     * new copy, so callers cannot change the catalogue through it.
     */
    public ArrayList getWidgetList()
    {
    	if(widgets==null)
    	{
    		widgets=buildWidgetList();
    		notifyListeners();
    	}
    	return new ArrayList(widgets);
    }
    
    /**
     * Keeps the entries that have default JSON or settings, in catalogue order.
     */
    public ArrayList getWidgetsWithUserData()
    {
    	Log.d("GuopiDebug.WidgetCatalogue","Widget Catalogue:lookup_getWidgetsWithUserData");
    	ArrayList r=getWidgets();
    	ArrayList rv=new ArrayList();
    	if(r!=null)
    	{
    		for(WidgetCatalogue2 i:(ArrayList<WidgetCatalogue2>)r)
    		{
    			if(i.getDefaultJson()!=null || i.hasSettings())
    			{
    				rv.add(i);
    			}
    		}
    	}
    	return rv;
    }
   
    /**
     * Returns false, so loadWidgets takes the local path on every call.
     */
    private boolean shouldUseLegacyLoading()
    {
    	return false;
    }

	/** Load all the widgets we know about. */
    private ArrayList buildWidgetList()
    {
    	ArrayList list=new ArrayList();
		if(GuopiActivity.sdkVersion<16)
		{
    		WidgetCatalogue2 w=WidgetCatalogue2.createWidget(context, null, -1);
    		list.add(w);
		}

		addBuiltinWidgets(list);

		loadWidgets(list);

    	return list;
    }

    private void loadWidgets(ArrayList each)
    {
    	if(each==null) return;
    	
    	if(shouldUseLegacyLoading())
    	{
    		loadWidgetsRemote(each);
    	}
    	else
    	{
    		loadWidgetsLocal(each);
    	}
    }

    /**
     * Files are read before assets, so a widget found in both places is added from the files
     * directory and then reloaded when its asset name comes up.
     */
    private void loadWidgetsLocal(ArrayList each)
    {
    	loadWidgetsFromFiles(each);
    	loadWidgetsFromAssets(each);
    }
    
    /**
     * A name refused here is never added, even if a folder with that name exists.
     */
    private boolean isInstallable(String guid)
    {
    	if(guid.contentEquals("com.teknision.common")) return false;
    	if(guid.contentEquals("shared")) return false;
    	if(guid.contentEquals("common")) return false;
    	if(guid.contentEquals("")) return false;
    	return true;
    }
    
    /**
     * Each entry name under the widgets asset folder is used as a widget guid; a failure while
     * listing is printed and ends asset loading.
     */
    private void loadWidgetsFromAssets(ArrayList each)
    {
    	try
    	{
    		String[] files=context.getAssets().list("widgets");
    		for(int i=0;i<files.length;i++)
    		{
    			addOrUpdateWidget(each,files[i],false);
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}
    
    private void loadWidgetsFromFiles(ArrayList each)
    {
    	File guopi=new File(FileUtils.filesDir(context),"widgets");
    	// listFiles returns null when the folder is missing or unreadable, and then nothing is
    	// loaded.
    	File[] files=guopi.listFiles();
    	if(files!=null)
    	{
    		for(int i=0;i<files.length;i++)
    		{
    			File entry=files[i];
    			addOrUpdateWidget(each,entry.getName(),false);
    		}
    	}
    }
    
    @SuppressWarnings("unchecked")
    private void loadWidgetsRemote(ArrayList each)
    {
    	// remote loading does nothing
    }

	private void registerInstallReceiver()
    {
    	handler=new Handler();
    	context.registerReceiver(installReceiver,new IntentFilter(WidgetInstaller.widgetIntentAction));
    }
    
	private void addBuiltinWidgets(ArrayList list) {
		list.add(new AppLauncherWidget(context));
		list.add(new WebWidgetMaker(context));
	}

	/**
	 * Updates that arrive within a minute of the previous notification are gathered into one
	 * message. A gap longer than 60000 ms resets the list and adds the default sound. For example,
	 * an add at 0 s and an update at 30 s give one notification listing both, while a third at 100
	 * s starts over. Id 1 is reused, so each notification replaces the one before.
	 */
	private void showUpdateNotification(WidgetCatalogue2 current, WidgetChangeType dt)
    {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		String tickerText = ResourceUtils.getString(ResourceUtils.getContext(),R.string.widgets_updated);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.guopi_icon_stat, tickerText, when);
		
		WidgetUpdate wu=new WidgetUpdate(this,current.getTitle(),dt);

		if(pendingUpdates==null)
		{
			pendingUpdates=new ArrayList();
		}

		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		
		if(when-lastNotifyTime>60000)
		{
			notification.defaults|=Notification.DEFAULT_SOUND;
			pendingUpdates.clear();
		}

		pendingUpdates.add(wu);

		lastNotifyTime=when;

		String msg="";
		// past1st starts true and turns false after the first phrase, so every later phrase is
		// preceded by a space.
		boolean past1st=true;
		
		for(Iterator iterator=pendingUpdates.iterator();iterator.hasNext();)
		{
			WidgetUpdate i=(WidgetUpdate)iterator.next();
			String verb="";
			// A change type other than ADDED or UPDATED leaves the verb empty.
			switch(WidgetChangeType.fromOrdinal(i.updateType.ordinal())) {
				case ADDED:
					verb=ResourceUtils.getString(ResourceUtils.getContext(),R.string.widget_added);
					break;
				case UPDATED:
					verb=ResourceUtils.getString(ResourceUtils.getContext(),R.string.widget_updated);
					break;
				default:
					break;
			}

			String phrase=i.name+" "+ResourceUtils.getString(ResourceUtils.getContext(),R.string.widget_has_been)+" "+verb+".";
			
			if(!past1st) msg+=" ";
			msg+=phrase;
			
			if(past1st) past1st=false;
		}

		// Tapping the notification opens GuopiActivity with the display-widgets action.
		Intent notificationIntent = new Intent(context, GuopiActivity.class);
		notificationIntent.setAction("com.obsadex.guopi.ACTION_DISPLAY_WIDGETS");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context,ResourceUtils.getString(ResourceUtils.getContext(),R.string.widgets_updated), msg, contentIntent);

		mNotificationManager.notify(1, notification);
    }
    
    /**
     * Removes one occurrence; an unknown listener or a missing list is ignored.
     */
    public void removeListener(WidgetListener listener)
    {
    	if(listeners==null) return;
    	if(listeners.indexOf(listener)!=-1)
    	{
    		listeners.remove(listener);
    	}
    }
    
	/**
	 * Posts only when a listener list exists, so listeners run later on the handler's thread and
	 * not during this call.
	 */
	protected void notifyListeners() {
		if (listeners != null) {
			handler.post(new ListenerNotifyTask(this));
		}
	}
    
    /** Start catalogue polling and download the catalogue,
     * at most once an hour unless forced.
     */
    
    public void refreshCatalog(boolean force)
    {
    	long currentTime=System.currentTimeMillis();
    	
    	// Nothing happens while a download is running, even when forced. Otherwise a refresh
    	// starts when more than an hour has passed since the last one, or when force is set.
    	if(!refreshing)
    	if(currentTime-lastRefreshTime>1000*60*60 || force)
    	{
    		// A new polling thread starts on every refresh that passes these checks, and none of
    		// them is stopped here.
    		startCatalogPolling();
    		
    		// Set before the download starts so that a call made during the download returns at
    		// once.
    		refreshing=true;
    		lastRefreshTime=currentTime;
    		
    		String catalogServerPath=FileUtils.getTempDirectory(context).getAbsolutePath();
    		String catalogUrl=catalogueHost+"/catalog/";
    		catalogUrl=buildCatalogUrl(context,catalogUrl);
    		// The download is saved as catalog.xml in the temp directory, which
    		// CatalogDownloadCallback later reads and deletes.
    		String catalogFilePath=catalogServerPath+"/"+"catalog.xml";
    		FileDownloader.downloadWithCallback(catalogUrl,catalogFilePath, new CatalogDownloadCallback(this));
    	}
    }

	private void startCatalogPolling() {
		Thread t=new Thread(new CatalogPollTask(this));
		t.start();
	}

	/**
	 * Locks the catalogue because both the loading path and the install task reach it. An unknown
	 * guid gets a new WidgetCatalogue2 appended to the list, and a known one is reloaded. Only
	 * when showToaster is set does it show a notification and tell listeners.
	 */
	public void addOrUpdateWidget(ArrayList each, String widgetName, boolean showToaster) {
		
	
		synchronized(this) {
		
			try
			{
				if(!isInstallable(widgetName)) return;
				Log.d("GuopiDebug.WidgetCatalogue","Widget Catalogue: Adding Widget:"+widgetName);
				WidgetCatalogue2 w=findWidgetInList(widgetName,each);
				if(w==null)
				{
					WidgetCatalogue2 width=new WidgetCatalogue2(context,"",widgetName);
					each.add(width);
					if(showToaster)
					{
						showUpdateNotification(width,WidgetChangeType.ADDED);
					}
				}
				else
				{
					// A reload failure is printed and skips the update notification, but listeners
					// are still notified when showToaster is set.
					try
					{
						w.reload();
						if(showToaster) showUpdateNotification(w,WidgetChangeType.UPDATED);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				if (showToaster) {
					notifyListeners();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
