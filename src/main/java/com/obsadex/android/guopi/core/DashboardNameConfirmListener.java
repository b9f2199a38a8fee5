/*
 * Confirm-button handler for the rename dialog: it stores the field's text as the page's new name
 * through the controller, then hides the soft keyboard.
 */
package com.obsadex.android.guopi.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obsadex.android.guopi.model.Page;

class DashboardNameConfirmListener implements DialogInterface.OnClickListener {
	
	private final Page dashboard;
	private final EditText dashboardName;
	
	final DashboardRenameController controller;
	
	DashboardNameConfirmListener(DashboardRenameController controller, Page u, EditText dashboardName) {
		this.controller = controller;
		this.dashboard = u;
		this.dashboardName = dashboardName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no page, nothing is renamed and the keyboard is left as it is, though the button
		// still closes the dialog as AlertDialog buttons do.
		if (dashboard != null) {
			// The text is taken exactly as typed, so an empty field gives an empty name.
			controller.renameDashboard(dashboard, dashboardName.getText().toString());
			InputMethodManager imm = (InputMethodManager) controller.launcher.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dashboardName.getWindowToken(), 0);
		}
	}
	
}
