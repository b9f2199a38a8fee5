/*
 * Deferred task that calls startFolderCreation on its shelf view when it runs.
 */
package com.obsadex.android.guopi.ads;

class PostAnimationRunnable implements Runnable{
	final LaunchableAppShelfView owner;
	
	PostAnimationRunnable(LaunchableAppShelfView owner){
		this.owner = owner;
	}

	public void run() {
		owner.startFolderCreation();
	}
}
