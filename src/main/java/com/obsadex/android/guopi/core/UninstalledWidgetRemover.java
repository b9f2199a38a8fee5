/*
 * Runnable that scans the dashboard's widgets and removes each app widget whose provider package
 * the app catalogue no longer lists as installed.
 */
package com.obsadex.android.guopi.core;

import android.appwidget.AppWidgetProviderInfo;
import android.widget.Toast;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;
import com.obsadex.android.guopi.appwidget.AppWidgetItemView;
import com.obsadex.android.guopi.appwidget.WidgetLayout;
import com.obsadex.guopi.R;

import java.util.ArrayList;

class UninstalledWidgetRemover implements Runnable
{
	final RootView launcher;

	UninstalledWidgetRemover(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		try
		{
			// The loop runs over a copy of the widget list, because removeWidget changes the
			// dashboard's own list while the loop is running.
			ArrayList<WidgetLayout> widgets = RootView.dashboard != null ? new ArrayList<WidgetLayout>(RootView.dashboard.getWidgets())
					: null;
			if (RootView.dashboard == null || widgets == null)
				return;
			for (WidgetLayout widget : widgets)
			{
				// Layouts that are not app widgets are skipped, and an app widget without provider
				// info is kept.
				if (widget == null || !(widget instanceof AppWidgetItemView))
					continue;
				AppWidgetProviderInfo info = ((AppWidgetItemView) widget)
						.getWidgetInstance().getProviderInfo();
				if (info != null)
				{
					String prov = info.provider.getPackageName();
					if (!LaunchableAppCatalogue.peekInstance()
							.isPackageInstalled(prov))
					{
						// Removes each widget whose provider package is no longer installed, then
						// shows one toast per widget.
						RootView.dashboard.removeWidget(widget);
						// The message puts the widget's label, in single quotes, between the two
						// localized strings.
						String alert = ResourceUtils
								.getString(R.string.widget)
								+ " '"
								+ info.label
								+ "' "
								+ ResourceUtils.getString(R.string.uninstalled);
						Toast.makeText(launcher.getContext(), alert,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (Exception e)
		{
			// Any failure stops the scan where it is and is shown as a toast with the exception
			// message; widgets removed before that stay removed.
			e.printStackTrace();
			Toast.makeText(launcher.getContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

}
