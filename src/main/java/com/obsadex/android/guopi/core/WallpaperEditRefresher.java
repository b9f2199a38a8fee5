/*
 * Runnable that refreshes the page indicator for the current mode, but only while editing with the
 * wallpaper panel open.
 */
package com.obsadex.android.guopi.core;

import com.obsadex.android.guopi.editor.EditPanel;

class WallpaperEditRefresher implements Runnable
{
	final RootView launcher;

	WallpaperEditRefresher(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		if (launcher.mode == RootMode.EDITING && launcher.sideMode == EditPanel.WALLPAPERS)
			launcher.updatePageIndicatorForMode(launcher.mode);
	}

}
