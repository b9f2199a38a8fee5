/*
 * Reacts only when a provider button becomes checked: logs its label, takes it as the new provider
 * and restarts location updates.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.widget.CompoundButton;

class ProviderCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final LocationPanel panel;

	ProviderCheckedListener(LocationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (isChecked)
		{
			panel.log("Selected '" + (String) buttonView.getText() + "' method");
			// A label of Gps becomes provider gps.
			panel.provider = ((String) buttonView.getText()).toLowerCase();
			panel.restartLocationUpdates();
		}

	}
}
