/*
 * Negative button of the title dialog. It passes notify=false, so the folder keeps its title, and
 * only the keyboard is hidden.
 */
package com.obsadex.android.guopi.ads;

import android.content.DialogInterface;
import android.widget.EditText;

class TitleCancelListener implements DialogInterface.OnClickListener {
	final LaunchableAppFolderView owner;
	private final EditText titleText;
	
	TitleCancelListener(LaunchableAppFolderView owner, EditText titleText){
		this.owner = owner;
		this.titleText = titleText;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.finishTitleEdit(titleText, false, false);
	}
}
