/*
 * Runnable that shows the loading dialog titled with the highest-scoring dashboard's name. When no
 * dashboard qualifies, the title is empty.
 */
package com.obsadex.android.guopi.core;

class HighestDashboardTitleSetter implements Runnable
{
	final RootView launcher;

	HighestDashboardTitleSetter(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		if (launcher.getHighestScoringDashboard() != null)
		{
			launcher.showLoadingDialog(launcher.getHighestScoringDashboard().name,true);
		}
		else
		{
			launcher.showLoadingDialog("", true);
		}
			
	}

}
