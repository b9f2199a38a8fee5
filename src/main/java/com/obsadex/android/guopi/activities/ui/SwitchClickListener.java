package com.obsadex.android.guopi.activities.ui;

import android.view.View;

/**
 * A click on a row's own switch: the switch has already toggled itself, and its checked listener
 * runs the row's checker, so nothing more is done here.
 */
class SwitchClickListener implements View.OnClickListener {
	final GuopiPreference owner;

	SwitchClickListener(GuopiPreference owner) {
		this.owner = owner;
	}

	/**
	 * Empty, because the switch's checked listener already handles the toggle.
	 */
	@Override
	public void onClick(View v) {
	}
}
