/*
 * Runnable that shows the modal layer, loads the current user's dashboards into the selection view
 * and reloads that view.
 */
package com.obsadex.android.guopi.core;

class DashboardRefresher implements Runnable
{
	final RootView launcher;

	DashboardRefresher(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		launcher.setModalVisible(true);
		launcher.selectView.setDashboards(launcher.getDashboardsForCurrentUser());
		launcher.selectView.reload();
	}

}
