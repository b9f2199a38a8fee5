/*
 * Presents an Android app-widget provider as a catalogue entry. The constructor stores the
 * provider and widget id and fills the shared WidgetSettings with a default title and icon. It
 * then overrides these with the provider's label and with the icon decoded from the provider
 * package's resources. renderBitmap draws the entry once through IconDrawer and reuses that bitmap
 * until asked to re-render. addProvider and removeProvider track several providers grouped under
 * one entry, and removeProvider reports when none are left.
 */
package com.obsadex.android.guopi.widgets;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.Toast;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.appwidget.AppWidgetItemView;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.catalogue.IconDrawer;
import com.obsadex.android.guopi.model.WidgetInstance;
import com.obsadex.guopi.R;

import java.util.ArrayList;

public class AppWidgetEntry extends WidgetCatalogue2
{

	/**
	 * Shared by all entries and built only once, on the first refresh.
	 */
	private static Bitmap shadowBitmap = null ;
	private int appWidgetId = -1 ;
	private AppWidgetProviderInfo providerInfo ;
	private ArrayList widgetInfos ;

	
	public AppWidgetEntry(Context aContext, AppWidgetProviderInfo info, int widgetId)
	{
		super(aContext) ;
		providerInfo = info ;
		appWidgetId = widgetId ;
		refreshWidget() ;
	}
	
	private void refreshWidget()
	{
		if (shadowBitmap == null)
		{	
			// With iconSize 48 and labelHeight 64, scaledSize is round(44.4) = 44 and shadowSize
			// is (64 - 48 + 44) * 2 = 120 pixels square.
			int scaledSize = Math.round(WidgetCatalogue.iconSize * 0.925f) ;
			int shadowSize = Math.round(((WidgetCatalogue.labelHeight - WidgetCatalogue.iconSize) + scaledSize) * 2.0f) ;
			shadowBitmap = Bitmap.createScaledBitmap(
					ResourceUtils.getBitmap(R.drawable.app_widgets_icon_shadow), 
					shadowSize, shadowSize, true) ;
		}
		setRenderMode(WidgetType.APP_WIDGET) ;
		WidgetSettings ws = getWidgetInfo() ;
		ws.title = ResourceUtils.getString(R.string.native_widgets) ;
		ws.color = 0xff99cc00 ;
		ws.scrollable = false ;
		ws.resizable = false ;
		ws.showLabel = false ;
		ws.showIcon = false ;
		ws.icon = ResourceUtils.getBitmap(R.drawable.app_widgets_icon) ;
		// Without a provider the entry keeps the generic native-widgets title and icon set above.
		if (providerInfo != null)
		{
			ws.title = providerInfo.label ;
			ComponentName provider = providerInfo.provider ;
			PackageManager pm = getContext().getPackageManager() ;
			try
			{
				Resources resources = pm.getResourcesForApplication(
						provider.getPackageName()) ;
				// decodeResource returns null when the icon cannot be decoded, in which case the
				// default icon and useDefaultIcon stay as they are. A missing package ends in the
				// catch below with the same result.
				Bitmap iconBmp = BitmapFactory.decodeResource(resources, providerInfo.icon) ;
				if (iconBmp != null)
				{
					ws.useDefaultIcon = false;
					ws.icon = iconBmp ;
				}
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace() ;
			}
		}

	}
	
	@Override
	public Bitmap renderBitmap(Context aContext, int width, int height, boolean reRender,
			boolean showLabels)
	{
	    // A cached bitmap is returned as-is, whatever width and height are passed, unless reRender
	    // is true.
	    if (this.cachedBitmap == null || reRender)
	    {    
			Bitmap bmp = Bitmap.createBitmap(width,  height, Bitmap.Config.ARGB_8888) ;

			Canvas canvas = new Canvas(bmp) ;
			IconDrawer.drawWidget(getContext(), canvas, this, new Rect(0, 0, width, height)) ;
			if (bmp != null)
	    		this.cachedBitmap = bmp ;
	    }
	    return cachedBitmap ;
	}

	@Override
	protected WidgetLayout createView(Context aContext)
	{

		return new AppWidgetItemView(aContext) ;
	}

	@Override
	public void release() {
		super.release();
		appWidgetId = -1;
		providerInfo = null ;
		if (widgetInfos != null)
			widgetInfos.clear();
	}

	public void addProvider(AppWidgetProviderInfo aInfo)
	{
		// The first call seeds the list with the current provider, so the list holds every
		// provider grouped under this entry, including the one it was built with.
		if (widgetInfos == null)
		{
			widgetInfos = new ArrayList() ;
			widgetInfos.add(providerInfo) ;
		}
		try {
			PackageManager pm = getContext().getPackageManager();
			// The title becomes the application label of the original provider's package, not of
			// aInfo.
			ApplicationInfo ai = pm.getApplicationInfo(providerInfo.provider.getPackageName(), 0);
			String pname = pm.getApplicationLabel(ai).toString();
			if (pname != null && !pname.equals("")){
				getWidgetInfo().title = pname;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		widgetInfos.add(aInfo) ;
	}
	
	/**
	 * Returns true once no provider remains. With providerInfo A and list [A, B], removing A
	 * clears providerInfo and leaves [B], returning false; removing B then returns true.
	 */
	public boolean removeProvider(AppWidgetProviderInfo aInfo)
	{
		if (providerInfo != null && providerInfo.equals(aInfo))
		{
			providerInfo = null ;
		}
		if (widgetInfos != null)
			widgetInfos.remove(aInfo) ;
		if (providerInfo == null && ((widgetInfos == null) || (widgetInfos.size() == 0)))
			return true ;
		return false ;
	}
	
	public void setProvider(AppWidgetProviderInfo aProviderInfo)
	{
		providerInfo = aProviderInfo ;
	}
	
	public WidgetSettings getInfo()
	{
		return getWidgetInfo() ;
	}
	
	public int getAppWidgetId()
	{
		return appWidgetId ;
	}
	
	@Override
	public WidgetInstance createModel()
	{
		// Uses the current id and provider, which are -1 and null after release.
		return new WidgetInstance(appWidgetId, providerInfo) ;
	}

	public AppWidgetProviderInfo getProviderInfo()
	{
		return providerInfo ;
	}
	
	public ArrayList getProviderInfos()
	{
		return widgetInfos ;
	}

}
