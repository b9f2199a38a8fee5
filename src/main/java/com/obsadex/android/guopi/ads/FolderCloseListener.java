/*
 * Connects the grid's callbacks to its folder view. A finished content change makes the bound page
 * refresh, and a closing request goes to the folder's own listener.
 */
package com.obsadex.android.guopi.ads;

class FolderCloseListener implements CloseFolderListener{
	final LaunchableAppFolderView owner;
	
	FolderCloseListener(LaunchableAppFolderView owner){
		this.owner = owner;
	}
	
	public void onFolderClosed() {
		if(owner.dragHandler!=null)
			owner.dragHandler.notifyItemChanged(null);
	}
	
	public void onFolderClosing(boolean b){
		owner.notifyListenerClose(b);
	}


};
