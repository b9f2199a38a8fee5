/*
 * Focus handler for the rename field that selects all of its text and forces the soft keyboard
 * open.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class DashboardNameFocusListener implements View.OnFocusChangeListener
{
	private final EditText dashboardName;
	
	final DashboardRenameController controller;
	
	DashboardNameFocusListener(DashboardRenameController controller, EditText dashboardName) {
		this.controller = controller;
		this.dashboardName = dashboardName;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		// Selecting from 0 to the text length means the first keystroke replaces the whole old
		// name.
		dashboardName.setSelection(0, dashboardName.getText().length());
		InputMethodManager imm = (InputMethodManager) controller.launcher.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// This runs on every focus change, gained or lost, because hasFocus is not checked;
		// toggleSoftInput flips whether the keyboard is shown.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

}
