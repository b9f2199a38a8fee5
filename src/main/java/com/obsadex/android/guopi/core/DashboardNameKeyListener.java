/*
 * Key handler that makes Enter or the D-pad centre key in the rename field act like the confirm
 * button, and also closes the dialog.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obsadex.android.guopi.model.Page;

class DashboardNameKeyListener implements View.OnKeyListener {
	
	final DashboardRenameController controller;
	
	private final Page dashboard;
	private final EditText dashboardName;
	
	DashboardNameKeyListener(DashboardRenameController controller, Page u, EditText dashboardName) {
		this.controller = controller;
		this.dashboard = u;
		this.dashboardName = dashboardName;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the key-up of these two keys is acted on and consumed; key-downs and all other keys
		// return false, so the field handles them normally.
		if ((event.getAction() == KeyEvent.ACTION_UP) 
				&& ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) {
			// The controller's dialog stays null until builder.show() returns, so a key arriving
			// before then is consumed without any rename.
			if (controller.getDialog() != null) {
				if (dashboard != null) {
					controller.renameDashboard(dashboard, dashboardName.getText().toString());
				}
				InputMethodManager imm = (InputMethodManager) controller.launcher.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dashboardName.getWindowToken(), 0);
				// Dismiss comes last, after the rename and the keyboard hide, because a key press
				// does not close the dialog the way a button does.
				controller.getDialog().dismiss();
			}
			handled = true;
		}
		return handled;
	}
	
}
