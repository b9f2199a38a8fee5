/*
 * Vertical layout wrapping a log view under a title; clearing forwards to the log view, and each
 * changed layout resizes the log view to fill the width and the height left below the title.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.widget.LinearLayout;
import android.widget.TextView;

public class LogContainer extends LinearLayout implements Clearable
{
	private TextView title;
	private LogView logView;
	
	@Override
	public void clear() {
		logView.clear();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
		{
			logView.setLayoutParams(new LinearLayout.LayoutParams(right - left, bottom - top - title.getHeight()));
		}
	}

	protected LogContainer()
	{
		super(null);
	}
}
