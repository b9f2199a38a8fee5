/*
 * Runnable that re-registers the panel's location listener with its current provider and delay.
 */
package com.obsadex.android.guopi.contextualization.editor;

class RequestUpdatesRunnable implements Runnable
{
	final LocationPanel panel;

	RequestUpdatesRunnable(LocationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void run()
	{
		panel.restartLocationUpdates();
	}

}
