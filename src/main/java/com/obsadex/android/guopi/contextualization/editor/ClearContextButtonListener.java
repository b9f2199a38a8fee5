/*
 * Clears the control panel's attached context view on click; when no context view is set, the
 * click is ignored.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.view.View;

class ClearContextButtonListener implements View.OnClickListener
{
	final ControlPanel panel;

	ClearContextButtonListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View v)
	{
		if (panel.contextView != null)
		{
			panel.contextView.clear();
		}
	}
}
