/*
 * Click listener for the control panel's Changed button, holding a reference to the panel it
 * serves.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.view.View;

class ChangedButtonListener implements View.OnClickListener
{
	final ControlPanel panel;

	ChangedButtonListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
	}

}
