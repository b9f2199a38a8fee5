/*
 * Titled log panel: a centered Log: heading above a LogView, with log and clear both forwarded to
 * that view. The LogView starts at a fixed 200 by 200 and is resized on every changed layout.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LogPanel extends LinearLayout implements Clearable
{
	private TextView title;
	private LogView logView;

	public LogPanel(Context context)
	{
		super(context);
		buildUi();
	}

	private void buildUi()
	{
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.rgb(90, 90, 90));
		title = new TextView(this.getContext());
		title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title.setGravity(17); // 17 == center horizontally and vertically
		title.setTextSize(28);
		title.setText("Log:");
		this.addView(title);

		logView = new LogView(this.getContext());
		logView.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
		this.addView(logView);
	}

	@Override
	public void clear()
	{
		logView.clear();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (changed)
		{
			// Gives the log the full width and the height left under the title; for example 400 by
			// 600 with a 50-tall title gives 400 by 550.
			logView.setLayoutParams(new LinearLayout.LayoutParams(r - l, b - t - title.getHeight()));
		}
	}

	public void log(String message)
	{
		logView.log(message);
	}
}
