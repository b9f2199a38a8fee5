/*
 * Scrolling log display: a TextView inside a SnapScrollLayout, both sized to match this view
 * whenever its layout params are set. New messages are prepended, so the newest line is on top,
 * and every change resizes the text to fit its lines.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LogView extends FrameLayout
{
	protected TextView logText;
	protected SnapScrollLayout scrollView;

	public LogView(Context context)
	{
		super(context);
		buildViews();
	}

	public void clear()
	{
		logText.setText("");
		updateTextHeight();
	}

	public void log(String message)
	{
		logText.setText(message + "\n" + logText.getText());
		// need to re-layout the log text
		updateTextHeight();
	}

	protected void buildViews()
	{
		logText = new TextView(this.getContext());
		logText.setTextSize(12);
		scrollView = new SnapScrollLayout(this.getContext());
		scrollView.setAllowVerticalScroll(true);
		scrollView.addView(logText);
		this.addView(scrollView);
	}

	public void updateTextHeight()
	{
		// Height is the larger of this view's height and the text's: 30 lines of 16 px in a
		// 200-high view gives 480. Layout params must already be set on this view.
		logText.setLayoutParams(new FrameLayout.LayoutParams(
				this.getLayoutParams().width,
				Math.max(this.getLayoutParams().height, logText.getLineCount() * logText.getLineHeight())));
		this.requestLayout();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params)
	{
		super.setLayoutParams(params);
		// One params object is shared by both children, each matching this view's width and
		// height.
		FrameLayout.LayoutParams realParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) new FrameLayout.LayoutParams(
				params.width, params.height));
		logText.setLayoutParams(realParams);
		scrollView.setLayoutParams(realParams);
	}
}
