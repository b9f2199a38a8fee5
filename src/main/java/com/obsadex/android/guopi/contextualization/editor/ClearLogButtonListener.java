/*
 * Clears the control panel's attached log view on click, and does nothing when none is attached.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.view.View;

class ClearLogButtonListener implements View.OnClickListener
{
	final ControlPanel panel;

	ClearLogButtonListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
		if (panel.logView != null)
		{
			panel.logView.clear();
		}
	}

}
