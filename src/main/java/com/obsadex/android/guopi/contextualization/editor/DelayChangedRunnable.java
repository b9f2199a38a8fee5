/*
 * Delayed action for a delay change: logs the new minute value, then re-registers location updates
 * with it.
 */
package com.obsadex.android.guopi.contextualization.editor;

class DelayChangedRunnable implements Runnable
{
	final LocationPanel panel;

	DelayChangedRunnable(LocationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void run()
	{
		panel.log("Delay changed to " + panel.delayMinutes + " minutes");
		panel.restartLocationUpdates();
	}
}
