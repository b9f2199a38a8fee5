/*
 * Click listener for the control panel's Maybe Changed button, holding a reference to the panel it
 * serves.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.view.View;

class MaybeChangedButtonListener implements View.OnClickListener
{
	final ControlPanel panel;

	MaybeChangedButtonListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
	}

}
