/*
 * Stores each picker value in delayMinutes and restarts a one-second timer, so quick changes 1, 2,
 * 3 trigger a single restart with 3.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.widget.NumberPicker;

class DelayValueChangeListener implements NumberPicker.OnValueChangeListener
{
	final LocationPanel panel;

	DelayValueChangeListener(LocationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		panel.delayMinutes = newVal;
		panel.handler.removeCallbacks(panel.delayChangedRunnable);
		panel.handler.postDelayed(panel.delayChangedRunnable, 1000);
	}
}
