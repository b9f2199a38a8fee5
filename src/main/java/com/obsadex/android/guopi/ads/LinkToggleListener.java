/*
 * Click handler on the folder's link icon that logs the tap and flips the folder's link state.
 */
package com.obsadex.android.guopi.ads;

import android.util.Log;
import android.view.View;

class LinkToggleListener implements View.OnClickListener {
	final LaunchableAppFolderView owner;
	
	LinkToggleListener(LaunchableAppFolderView owner){
		this.owner = owner;
	}
	
	public void onClick(View v) {
		Log.d("GuopiDebug.LaunchableAppFolderView", "Link Folder Toggled");
		owner.toggleLink();
	}
}
