/*
 * Positive button of the title dialog. It saves the typed title and refreshes the page and label.
 * It passes close=false because the dialog dismisses itself after a button click.
 */
package com.obsadex.android.guopi.ads;

import android.content.DialogInterface;
import android.widget.EditText;

class TitleApplyListener implements DialogInterface.OnClickListener {
	final LaunchableAppFolderView owner;
	private final EditText titleText;
	
	TitleApplyListener(LaunchableAppFolderView owner, EditText titleText){
		this.owner = owner;
		this.titleText = titleText;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.finishTitleEdit(titleText, true, false);
	}
}
