/*
 * Editor action handler for the title field. Only action id 6 saves the title and dismisses the
 * dialog.
 */
package com.obsadex.android.guopi.ads;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class TitleEditorActionListener implements TextView.OnEditorActionListener{
	final LaunchableAppFolderView owner;
	private final EditText titleText;
	
	TitleEditorActionListener(LaunchableAppFolderView owner, EditText titleText){
		this.owner = owner;
		this.titleText = titleText;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the action; any other id returns false so the default handling
		// proceeds.
		if(actionId==6){
			owner.finishTitleEdit(titleText, true, true);
			return true;
		}
		return false;
	}
}
