/*
 * On every click of the view it listens to, asks the root view to close its folder, passing true.
 */
package com.obsadex.android.guopi.core;

import android.view.View;

class ClickShowListener implements View.OnClickListener {
	ClickShowListener(RootView rootView) {
		owner = rootView;
	}
	
	final RootView owner;

	@Override
	public void onClick(View v) {
		owner.closeFolder(true);
		
	}
}
