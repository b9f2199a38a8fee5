/*
 * Runnable that makes the highest-scoring dashboard current in the main panel and shows it, and
 * does nothing when there is none.
 */
package com.obsadex.android.guopi.core;

class HighestDashboardSetter implements Runnable
{
	final RootView launcher;

	HighestDashboardSetter(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		if (launcher.getHighestScoringDashboard() != null)
		{
			// getHighestScoringDashboard is called three times, so every call must return the same
			// page.
			launcher.mainPanel.setCurrentDashboard(launcher.getHighestScoringDashboard());
			launcher.showDashboard(launcher.getHighestScoringDashboard(), true);
		}
	}

}
