/*
 * Runnable that schedules the fade runnable with a delay of whatever toolbarView.reverseSlide()
 * returns plus 100 ms.
 */
package com.obsadex.android.guopi.core;

class DelayedLayoutPost implements Runnable
{
	final RootView launcher;

	DelayedLayoutPost(RootView launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void run()
	{
		RootView.handler.postDelayed(launcher.fadeRunnable, launcher.toolbarView.reverseSlide() + 100L);
	}

}
