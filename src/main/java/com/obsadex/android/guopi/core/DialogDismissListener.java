/*
 * On a dialog button click, records the chosen page's identifier as the root view's pending
 * dashboard and drops the dialog reference, without changing mode or starting a switch.
 */
package com.obsadex.android.guopi.core;

import android.content.DialogInterface;

import com.obsadex.android.guopi.model.Page;

class DialogDismissListener implements DialogInterface.OnClickListener {

	private final Page option;

	DialogDismissListener(RootView rootView, Page option) {
		this.option = option;
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.pendingDashboardId = option.getIdentifier();
		owner.dashboardSwitchDialog = null;
	}
}
