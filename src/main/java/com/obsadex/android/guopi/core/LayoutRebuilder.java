/*
 * Runnable that rebuilds the launcher's panels through refreshPanels.
 */
package com.obsadex.android.guopi.core;

class LayoutRebuilder implements Runnable
{
	final RootView launcher;

	LayoutRebuilder(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		launcher.refreshPanels();
	}

}
