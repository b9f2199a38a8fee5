/*
 * Defines a utility widget that points at a widget-making page. It has a localized title and uses
 * the developer API package name as both its guid and its manifest key. Instead of building a
 * view, createView opens an in-app web view activity on the widget download page and returns null,
 * so the caller gets no layout for this widget.
 */
package com.obsadex.android.guopi.widgets.utility;

import android.content.Context;
import android.content.Intent;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetItermWebview;
import com.obsadex.android.guopi.widgets.WidgetSettings;
import com.obsadex.android.guopi.widgets.WidgetType;
import com.obsadex.guopi.R;

public class WebWidgetMaker extends WidgetCatalogue2 {
	/**
	 * Set as the widget's base URL in its settings.
	 */
	public static String makeWidgetUrl = "http://app.example/widgets/makeawidget/";
	
	public static String devApiPackage = "com.teknision.devapi";
	
	/** The page that lists widgets to download; a run or test may point it elsewhere. */
	public static String downloadWidgetsUrl = "http://www.app.example/download/widgets";
	
	public WebWidgetMaker(Context context) {
		super(context, "");
		initialize();
	}
	
	private void initialize(){
		setRenderMode(WidgetType.UTILITY);
		WidgetSettings info = this.getWidgetInfo();
		info.title = ResourceUtils.getString(getContext(), R.string.make_widget_title);
		info.guid = devApiPackage;
		info.color = -10066330;
		info.baseUrl = makeWidgetUrl;
		info.configurable = false;
		setLocalManifestPath(devApiPackage);
	}

	@Override
	protected WidgetLayout createView(Context context) {
		Intent i = new Intent();
		// The page address is passed to the activity as the addressToLoad extra.
		i.putExtra("addressToLoad", downloadWidgetsUrl);
		i.setClass(getContext(), WidgetItermWebview.class);
		this.getContext().startActivity(i);
		return null;
	}
}
