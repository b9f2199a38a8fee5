/*
 * Click handler on the folder title that logs the tap and opens the rename dialog.
 */
package com.obsadex.android.guopi.ads;

import android.util.Log;
import android.view.View;

class TitleClickListener implements View.OnClickListener {
	final LaunchableAppFolderView owner;
	
	TitleClickListener(LaunchableAppFolderView owner){
		this.owner = owner;
	}
	
	public void onClick(View v) {
		Log.d("GuopiDebug.LaunchableAppFolderView", "Clicked Title");
		owner.showTitleDialog();
	}
}
