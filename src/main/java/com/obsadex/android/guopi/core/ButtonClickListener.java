/*
 * Click listener that keeps a reference to the ButtonClickController whose setButton installed it.
 */
package com.obsadex.android.guopi.core;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final ButtonClickController owner;

	ButtonClickListener(ButtonClickController buttonClickController) {
		owner = buttonClickController;
	}

	@Override
	public void onClick(View view) {           
	}
}
