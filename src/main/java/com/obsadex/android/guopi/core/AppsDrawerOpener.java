/*
 * Runnable that switches to the apps view: it hides the dashboard, animates the drawer to app
 * content, sets APPS mode and clears canCloseApps. The drawer and dashboard are used unchecked, so
 * both must exist.
 */
package com.obsadex.android.guopi.core;

import android.view.View;

import com.obsadex.android.guopi.home.content.ContentType;

class AppsDrawerOpener implements Runnable
{
	final RootView launcher;

	AppsDrawerOpener(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		RootView.dashboard.setVisibility(View.INVISIBLE);
		RootView.appDrawer.setContentTypeAnimated(ContentType.APPS, true);
		launcher.setMode(RootMode.APPS);
		launcher.canCloseApps = false;
	}

}
