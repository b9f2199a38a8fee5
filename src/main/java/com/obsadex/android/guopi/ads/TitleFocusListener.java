/*
 * Focus handler for the title field. On every focus change, gained or lost, it selects the entire
 * title and toggles the soft keyboard with SHOW_FORCED.
 */
package com.obsadex.android.guopi.ads;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class TitleFocusListener implements View.OnFocusChangeListener {
	final LaunchableAppFolderView owner;
	private final EditText titleText;
	
	TitleFocusListener(LaunchableAppFolderView owner, EditText titleText){
		this.owner = owner;
		this.titleText = titleText;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
        // Selecting from 0 to the text length means typing replaces the whole old title.
        titleText.setSelection(0,titleText.getText().length());
        InputMethodManager inputMethodManager=(InputMethodManager)owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	}
}
