/*
 * Runnable that returns to normal mode, hides the modal layer and detaches the toolbar view from
 * the root.
 */
package com.obsadex.android.guopi.core;

class NormalModeResetter implements Runnable
{
	final RootView launcher;

	NormalModeResetter(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		launcher.setMode(RootMode.NORMAL);
		launcher.setModalVisible(false);
		launcher.removeView(launcher.toolbarView);
	}

}
