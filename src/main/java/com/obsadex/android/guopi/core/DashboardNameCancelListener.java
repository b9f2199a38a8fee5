/*
 * Cancel-button handler for the dashboard rename dialog; it only hides the soft keyboard and
 * leaves the page name unchanged.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class DashboardNameCancelListener implements DialogInterface.OnClickListener {
	
	private final EditText dashboardName;
	
	final DashboardRenameController controller;
	
	DashboardNameCancelListener(DashboardRenameController controller, EditText dashboardName) {
		this.controller = controller;
		this.dashboardName = dashboardName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int value) {
		// The name field's window token tells the input method which window's keyboard to close,
		// and the service is fetched from the launcher's context.
		InputMethodManager imm = (InputMethodManager) controller.launcher.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dashboardName.getWindowToken(), 0);
		
	}
	
}
