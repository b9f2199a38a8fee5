/*
 * On a dialog button click, records the chosen page as pending dashboard and enters switching
 * mode. It then posts the switch runnable 350 ms later, so the runnable finds the identifier
 * already set.
 */
package com.obsadex.android.guopi.core;

import android.content.DialogInterface;

import com.obsadex.android.guopi.model.Page;

class DialogSwitchListener implements DialogInterface.OnClickListener {

	private final Page option;

	DialogSwitchListener(RootView rootView, Page option) {
		this.option = option;
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.pendingDashboardId = option.getIdentifier();
		owner.setMode(RootMode.SWITCHING);
		RootView.handler.postDelayed(owner.switchRunnable, 350);
		owner.dashboardSwitchDialog = null;
	}
}
