/*
 * Defines the built-in app launcher as a utility widget with fixed settings: its own guid, the
 * title "Apps" and a hidden title bar. Of the behaviour flags it sets, only resizable is true. It
 * has no remote base URL and turns auto-refresh off. createView builds the launcher layout from
 * the appwidget package.
 */
package com.obsadex.android.guopi.widgets.utility;

import android.content.Context;

import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.android.guopi.widgets.WidgetCatalogue2;
import com.obsadex.android.guopi.widgets.WidgetSettings;
import com.obsadex.android.guopi.widgets.WidgetType;

public class AppLauncherWidget extends WidgetCatalogue2 {

	public static String appLauncherId = "com.obsadex.android.widgets.applauncher";
	
	public AppLauncherWidget(Context context) {
		super(context, "");
		initialize();
	}
	
	private void initialize(){
		setRenderMode(WidgetType.UTILITY);
		WidgetSettings info = getWidgetInfo();
		info.guid = appLauncherId;
		info.title = "Apps";
		info.color = -12337713;
		info.titleBarVisible = false;
		info.configurable = false;
		info.expandable = false;
		info.resizable = true;
		info.movable = false;
		info.hidden = false;
		info.interactive = false;
		info.dismissible = false;
		// Stores the first public constructor that getConstructors reports for the launcher layout
		// class.
		info.viewConstructor = com.obsadex.android.guopi.appwidget.AppLauncherWidget.class.getConstructors()[0];
		autoRefresh = false;
		
		// The widget id also serves as the key for the local manifest path.
		this.setLocalManifestPath(appLauncherId);
	}

	/* (non-Javadoc)
	 * @see com.obsadex.android.guopi.widgets.WidgetCatalogue2#createView(android.content.Context)
	 */
	@Override
	protected WidgetLayout createView(
			Context context) {
		return new com.obsadex.android.guopi.appwidget.AppLauncherWidget(context);
	}
	
}
