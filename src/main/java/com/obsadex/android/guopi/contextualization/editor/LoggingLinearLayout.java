/*
 * Linear layout base whose log calls forward to an attached LogPanel, dropping messages until
 * setLogsView supplies one.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.widget.LinearLayout;

public class LoggingLinearLayout extends LinearLayout
{
	protected LogPanel logsView;

	public LoggingLinearLayout(Context context)
	{
		super(context);
	}

	protected void log(String message) {
		if (logsView != null) {
			logsView.log(message);
		}
	}

	public void setLogsView(LogPanel logsView) {
		this.logsView = logsView;
	}
}
