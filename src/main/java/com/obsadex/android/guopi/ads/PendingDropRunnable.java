/*
 * Deferred task that removes the folder's pending app, rebinds the view and reports that contents
 * changed. When one app or none is left, for example two apps minus one, it also requests closing
 * with true.
 */
package com.obsadex.android.guopi.ads;

class PendingDropRunnable implements Runnable{
	final LaunchableAppFolderView owner;
	
	PendingDropRunnable(LaunchableAppFolderView owner){
		this.owner = owner;
	}

	public void run(){
		if(owner.folder!=null&&owner.pendingItem!=null){
			owner.folder.removeApp(owner.pendingItem);
			owner.bindFolder(owner.folder, owner.dragHandler);
			owner.pendingItem=null;
			owner.notifyListenerClosed();
			if(owner.folder.getApps().size()<=1){
				owner.notifyListenerClose(true);
			}
		}
		owner.checkPending();
	}
}
