/*
 * Runnable that gives a random wallpaper to each of the current user's dashboards whose wallpaper
 * name matches no registered provider source. If any page changed, it then disables the dashboard.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.editor.EditPanel;
import com.obsadex.android.guopi.model.NamedItem;
import com.obsadex.android.guopi.model.Page;
import com.obsadex.android.guopi.wallpaper.ProviderEntry;
import com.obsadex.android.guopi.wallpaper.ProviderRegistry;

import java.util.ArrayList;

class RandomWallpaperAssigner implements Runnable
{
	final RootView launcher;

	RandomWallpaperAssigner(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		boolean assigned = false;
		for (Page u : launcher.getDashboardsForCurrentUser())
		{
			/*
			 * Make sure the dashboard's wallpaper is still available.
			 */
			boolean isPackageAvailable = false;
			String widgetName = "";
			ArrayList<ProviderEntry> entries = ProviderRegistry.peekInstance().getWallpapers();
			// Any exception, such as one from a page without a widget, is swallowed and counts as
			// no match; an empty registry gives every page a new wallpaper.
			for (ProviderEntry entry : entries)
			{
				try
				{
					widgetName = u.getWidget().name;
					if (widgetName.equals(entry.source))
					{
						isPackageAvailable = true;
						break;
					}
				} catch (Exception e)
				{
				}
			}

			if (isPackageAvailable == false)
			{
				NamedItem wallpaper = launcher.getRandomWallpaper();
				u.setWidget(wallpaper);
				// Only the page on show updates the wallpaper view, and suppressNextIdle is set
				// before that update.
				if (u == launcher.getDashboardForCurrentUser())
				{
					launcher.suppressNextIdle = true;
					launcher.wallpaperView.setWallpaper(wallpaper.name);
				}
				assigned = true;
			}
		}
		
		if (assigned) {
			launcher.setDashboardEnabled(false);
		}
		
		// Runs whether or not anything changed, and refreshes the indicator while wallpapers are
		// being edited.
		if (launcher.mode==RootMode.EDITING && launcher.sideMode == EditPanel.WALLPAPERS) {
			launcher.updatePageIndicatorForMode(launcher.mode);
		}
	}

}
