/*
 * Represents one widget placed on a page: its identity (a package name or an Android app widget
 * id), its layout cell, a session id naming its storage folder, and JSON data kept as an object,
 * as text, or both. The matching catalogue entry is looked up through refreshInfo before render
 * and on every getWidgetInfo call, and settings, URLs and rendering depend on it. Per-widget files
 * live under the page directory, optionally in a folder derived from a tag, then in a sessionId
 * folder, one key.txt per key. Changes reach the model through the listener from attachListener,
 * which also passes it on to the layout cell.
 */
package com.obsadex.android.guopi.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.obsadex.android.common.FileUtils;
import com.obsadex.android.common.LocalPathFactory;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.model.xml.ModelChangeListener;
import com.obsadex.android.guopi.widgets.AppWidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetSettings;
import com.obsadex.android.guopi.widgets.WidgetType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

public class WidgetInstance
{
	private ModelChangeListener listener;
	
	private Cell layout;
	
	public WidgetCatalogue2 widgetInfo;
	/**
	 * Names this widget's storage folder; each constructor draws a fresh one from
	 * LocalPathFactory, and setSessionId can replace it.
	 */
	private String sessionId = "";
	private int spareIndex = -1;
	private String packageName = "";
	public String url = "";
	public WidgetType type = WidgetType.UNKNOWN;
	public JSONObject jsonData;
	/**
	 * jsonFromText marks text not yet parsed into jsonData; jsonDirty marks an object not yet
	 * written back to jsonText.
	 */
	private String jsonText = "{}";
	private boolean jsonDirty = false; //dirty text
	private boolean jsonFromText = false;
	private Page page;
	private int appWidgetId = -1;
	private AppWidgetProviderInfo providerInfo = null;
	private ComponentName componentName;
	private String overrideUrl = "";
	/**
	 * Package name stays empty here, so hasIdentifier depends on the app widget id alone.
	 */
	public WidgetInstance(int appWidgetId, AppWidgetProviderInfo providerInfo)
	{
		this.appWidgetId = appWidgetId;
		this.providerInfo = providerInfo;
		generateSessionId();
		setLayout(new Cell(0, 0, 0, 0)); // otherwise the layout is null
		type = WidgetType.APP_WIDGET;
	}
	public WidgetInstance(String packageName)
	{
		generateSessionId();
		setLayout(new Cell(0, 0, 0, 0)); // otherwise the layout is null
		this.packageName  = packageName;
		// The package name android marks an app widget; any other package is treated as an HTML
		// widget.
		if (packageName.contentEquals("android"))
		{
			type = WidgetType.APP_WIDGET;
		} else
		{
			type = WidgetType.HTML;
		}
	}
	public WidgetInstance(String packageName, String url)
	{
		this(packageName);
		this.url = url;
	}
	/**
	 * Writes value to dir/key.txt, replacing earlier content; unlike setLocalData it takes the
	 * directory directly and needs no page. A null dir or a key whose file would fall outside dir
	 * writes nothing, and write errors are only logged.
	 */
	public static void writeLocalData(File dir, String key, String value)
	{
		if (dir != null)
		{
			Log.d("GuopiDebug.WidgetInstance","setLocalData:save to:"+dir.getAbsolutePath());

			File f = childOf(dir, key+".txt");
			if (f == null) return;
			try
			{
				if (!f.exists())
				{
					f.createNewFile();
				}
				FileOutputStream fOut = new FileOutputStream(f);

				OutputStreamWriter myOutWriter =
						new OutputStreamWriter(fOut);
				myOutWriter.append(value);

				myOutWriter.close();

				fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Returns dir/name only when its canonical path lies inside dir, else null; e.g. name
	 * "../a.txt" resolves beside dir and is refused. The added separator stops a sibling such as
	 * "data2" from passing a prefix check against "data".
	 */
	private static File childOf(File dir, String name)
	{
		File f = new File(dir, name);
		try
		{
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator))
			{
				base += File.separator;
			}
			if (f.getCanonicalPath().startsWith(base))
			{
				return f;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Creates modelDir/pageIdString/aSessionId one level at a time with mkdir, which makes no
	 * missing parents; mkdir results are ignored and the path is returned either way.
	 */
	public static File getLocalDirectory(Context context, String pageIdString, String aSessionId)
	{
		File parentDir = new File(Model.getModelDir(context), pageIdString);
		if (!parentDir.exists())
		{
			parentDir.mkdir();
		}
		File d = new File(parentDir,aSessionId); 
		if (!d.exists())
		{
			d.mkdir();
		}
		return d;
	}
	/**
	 * An app widget that already has catalogue info keeps it; any other case looks the widget up
	 * again, which may replace widgetInfo or set it to null.
	 */
	private void refreshInfo()
	{
		if ((type == WidgetType.APP_WIDGET) && (widgetInfo != null))
		{
		} else
		{
			if (WidgetCatalogue.instance != null)
			{
				widgetInfo = WidgetCatalogue.instance.findWidgetFor(this);
				// A widget that is no longer in the catalogue stays without info; render then
				// returns null.
				if (widgetInfo != null)
				{
				Log.i("this.widgetinfo getGUID:", widgetInfo.getGuid());
				Log.i("this.widgetinfo getURL:", widgetInfo.getBaseUrl());
				}
			}
		}
	}
	public WidgetLayout render(Context context, boolean focused)
	{
		refreshInfo();
		if (widgetInfo != null)
		{
			return widgetInfo.createWidgetView(context,this, focused);
		}
		return null;
	}
	/**
	 * Lines are joined with a newline after each, so a file holding "a" returns "a\n"; an existing
	 * empty file returns "". With no page or a refused key the file is null, and the outer catch
	 * keeps the "{}" default.
	 */
	public String getLocalData(Context context,String key, String tag)
	{
		String data = "{}";
		File dir = getStorageDir(context,tag);
		File f = null;
		if (dir != null)
		{
			f = childOf(dir, key+".txt");
			if (f != null)
			{
				Log.d("GuopiDebug.WidgetInstance","getLocalData to:"+f.getAbsolutePath());
			}
		}
		try {
			if (f.exists())
			{
				// An existing file starts from empty text so its content replaces the default
				// instead of being appended to it.
				data = "";
			}
			// a missing file fails to open and leaves the default "{}"
			try {
				BufferedReader input =  new BufferedReader(new FileReader(f));
				String line = input.readLine();
				while (line != null)
				{
					data +=line +"\n";
					line = input.readLine();
				}
				input.close();
				Log.d("GuopiDebug.WidgetInstance","getLocalData :"+key+":"+data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("GuopiDebug.WidgetInstance","getLocalData :"+key+":"+data);
		return data;
	}
	/**
	 * On API 16 and later a found provider is bound to a new app widget id; on older versions or
	 * with no provider the id is left as it was.
	 */
	public void setComponentName(ComponentName componentName) 
	{
		this.componentName = componentName;
		providerInfo = AppWidgetCatalogue.getInstance().findProvider(this.componentName);
		if (Build.VERSION.SDK_INT >= 16)
		{
			if (providerInfo != null)
			{
				appWidgetId = AppWidgetCatalogue.getInstance().bindWidget(providerInfo);
			}
		}
	}
	/**
	 * Removes the whole session folder for tag with every key file in it; getStorageDir creates
	 * that folder first when it is absent.
	 */
	public void deleteLocalData(Context context, String tag)
	{
		File dir = getStorageDir(context, tag);
		if ((dir != null) && (dir.exists()))
		{
			FileUtils.deleteRecursive(dir.getAbsolutePath());
		}
	}
	/**
	 * Same write as writeLocalData, but into the page's storage folder for tag; with no page
	 * nothing is written.
	 */
	public void setLocalData(Context context, String key, String value, String tag)
	{
		Log.d("GuopiDebug.WidgetInstance","setLocalData:"+key+":"+tag+":"+value);


		File dir = getStorageDir(context,tag);
		if (dir != null)
		{
			Log.d("GuopiDebug.WidgetInstance","setLocalData:save to:"+dir.getAbsolutePath());

			File f = childOf(dir, key+".txt");
			if (f == null) return;
			try
			{
				if (!f.exists())
				{
					f.createNewFile();
				}
				FileOutputStream fOut = new FileOutputStream(f);

				OutputStreamWriter myOutWriter =
						new OutputStreamWriter(fOut);
				myOutWriter.append(value);

				myOutWriter.close();

				fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	protected void attachListener(ModelChangeListener listener)
	{
		this.listener = listener;
		if (layout != null)
		{
			layout.setOwner(listener);
		}
	}
	/**
	 * The cell always gets this instance as its listener, and a null cell throws there; owner and
	 * onWidgetLayoutSet follow only once a listener is attached.
	 */
	public void setLayout(Cell aLayout) 
	{
		layout = aLayout;
		layout.setListener(this);
		if (listener != null)
		{
			layout.setOwner(listener);
			listener.onWidgetLayoutSet(this, layout);
		}
	}
	public void setPage(Page p)
	{
		page = p;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	/**
	 * Stores value under target in the catalogue entry and reports the change; without an entry
	 * nothing happens. sendEvent uses the empty target, the slot getDefaultWidgetData reads.
	 */
	public void sendToWidget(String target, String value)
	{
		if (getWidgetInfo() == null) return;
		getWidgetInfo().setSetting(target,value);
		notifyChanged();

	}
	/**
	 * Marks the text stale so the next getJsonText serialises this object.
	 */
	public void setJson(JSONObject json)
	{
		jsonData = json;
		jsonDirty = true;
		jsonFromText = false;
	}
	/**
	 * Uses the cached widgetInfo without a lookup, so it stays false until one has run.
	 */
	public boolean hasUrl()
	{
		if (widgetInfo != null)
		{
			if (widgetInfo.getBaseUrl() != null)
			{
				if (widgetInfo.getBaseUrl().contentEquals("") != true)
				{
					return true;
				}
			}
		}
		return false;
	}
	public String readLocalData(Context context, String key)
	{
		return getLocalData(context,key,"");
	}
	public String getWidgetData(String target)
	{
		if (getWidgetInfo() != null)
		{
			return getWidgetInfo().getSettingValue(target);
			
		}
		return null;
	}
	public void generateSessionId()
	{
		sessionId = LocalPathFactory.create();
	}
	public int getAppWidgetId()
	{
		return appWidgetId;
	}
	
	public File getStorageDir(Context context, String tag)
	{
		if (getPage() != null)
		{
			File dir = getPage().getDirectory(context);
			if (!tag.contentEquals(""))
			{
				dir = childOf(dir, tag.replace("://","/").replace("/", "."));
				if (dir == null) return null;
				if (!dir.exists()) dir.mkdir();
			}
			dir = new File(dir, sessionId);
			if (!dir.exists()) dir.mkdir();
			return dir;
			
			
		}
		return null;

	}
	public void saveLocalData(Context context, String key, String value)
	{
		setLocalData(context, key, value,"");
	}
	/**
	 * Text is stored unparsed; getJson parses it on next use, and until then getJsonText returns
	 * it as given.
	 */
	public void setJsonText(String t)
	{
		jsonText = t;
		jsonFromText = true;
		jsonDirty = false;
		notifyChanged();
	}
	public AppWidgetProviderInfo getProviderInfo()
	{
		return providerInfo;
	}
	public void setSessionId(String id)
	{
		sessionId = id;
	}
	/**
	 * Without an override the URL comes from the catalogue entry, so an entry must exist.
	 */
	public String getEffectiveUrl()
	{
		if (overrideUrl.contentEquals("") == false)
		{
			return overrideUrl;
		}
		return getWidgetInfo().getBaseUrl();
	}
	public void sendEvent(String boardEvent) 
	{
		sendToWidget("",boardEvent);
		
	}
	public Page getPage()
	{
		return page;
	}
	/**
	 * With neither object nor pending text, starts an empty object and resets the text to "{}".
	 * Pending text is parsed once; on a parse error the previous object stays, or an empty one if
	 * there was none, and the text is left as it was.
	 */
	public JSONObject getJson()
	{
		if ((jsonData == null) && (jsonFromText == false))
		{
			jsonData = new JSONObject();
			jsonText= "{}";
		} else 
		{
			if (jsonFromText)
			{
				try 
				{
					jsonData = new JSONObject(jsonText);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				if (jsonData == null)
				{
					jsonData = new JSONObject();
				}
				jsonFromText = false;
			}
		}
		return jsonData;
	}
	/**
	 * Re-serialises after setJson or when the text is empty but an object exists; e.g. after
	 * setJson(obj) the first call returns obj.toString() and later calls reuse it.
	 */
	public String getJsonText()
	{
		if ((jsonDirty) || ((jsonText.contentEquals(""))&& (jsonData != null)))
		{
			jsonText  = getJson().toString();
		}
		jsonDirty = false;
		return jsonText;
	}
	public String getSessionId() {
		return sessionId;
	}
	public Cell getLayout() {
		return layout;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getDefaultWidgetData()
	{
		return getWidgetData("");
	}
	/**
	 * The catalogue entry's render mode takes precedence over the constructor's type, using the
	 * cached entry without a lookup.
	 */
	public WidgetType getType()
	{
		if (widgetInfo != null)
		{
			return widgetInfo.getRenderMode();
			
		}
		
		return type;
	}
	public WidgetCatalogue2 getWidgetInfo() 
	{
		refreshInfo();
		return widgetInfo;
	}
	/**
	 * Unlike getWidgetInfo, looks the entry up only when none is cached yet.
	 */
	public WidgetSettings getWidgetSettings()
	{
		if (widgetInfo == null)
		{
			refreshInfo();
		}
		if (widgetInfo != null)
		{
			return widgetInfo.getWidgetInfo();
		}
	
		return null;
		
	}
	public boolean hasIdentifier() 
	{
		return (packageName.contentEquals("") != true) || (appWidgetId != -1);
		
	}
	public void notifyChanged() 
	{
		if (listener != null)
		{
			listener.onWidgetChanged(this);
		}
		
	}
	/**
	 * Returns the entry's encryption flag, or true when no catalogue entry is found.
	 */
	public boolean isEditable() {
		if (getWidgetInfo() != null)
		{
			return getWidgetInfo().isEncryptionEnabled();
		}
		return true;
	}
}
