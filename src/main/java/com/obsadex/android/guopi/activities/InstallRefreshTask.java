/*
 * Delayed task posted by AppInstalledReceiver that calls refreshCatalogues(true) on the receiver's
 * activity.
 */
package com.obsadex.android.guopi.activities;

class InstallRefreshTask implements Runnable {

	final AppInstalledReceiver receiver;
	
	@Override
	public void run()
	{
		receiver.activity.refreshCatalogues(true);
	}
	
	InstallRefreshTask(final AppInstalledReceiver receiver)
	{
		this.receiver = receiver;
	}
}
