/*
 * Attached as the title dialog's cancel listener in showTitleDialog; cancelling leaves the folder
 * and its title unchanged.
 */
package com.obsadex.android.guopi.ads;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final LaunchableAppFolderView owner;
	
	DialogCancelListener(LaunchableAppFolderView owner){
		this.owner = owner;
	}
	
	public void onCancel(DialogInterface dialog) {
	}

}
