/*
 * Runnable that makes the main panel, page indicator and dashboard visible, then sets up the
 * dashboard's views; all three must already exist.
 */
package com.obsadex.android.guopi.core;

import android.view.View;

class ViewRevealer implements Runnable
{
	final RootView launcher;

	ViewRevealer(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		launcher.mainPanel.setVisibility(View.VISIBLE);
		RootView.pageIndicator.setVisibility(View.VISIBLE);
		RootView.dashboard.setVisibility(View.VISIBLE);
		RootView.dashboard.initViews();
	}
}
