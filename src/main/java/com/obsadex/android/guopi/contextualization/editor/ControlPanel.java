/*
 * Builds a gray vertical panel with a centered title and four buttons, top to bottom Changed,
 * Maybe Changed, Clear Log and Clear Context. Each button has its own click listener holding this
 * panel. The clear listeners read logView and contextView directly, so the targets can be attached
 * or swapped through the setters at any time after construction. Until a setter runs, the field
 * stays null and the matching clear button does nothing.
 */
package com.obsadex.android.guopi.contextualization.editor;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ControlPanel extends LinearLayout
{
	private TextView title;
	private Button maybeChangedButton;
	private Button changedButton;
	private Button clearLogButton;
	private Button clearContextButton;

	/**
	 * Package-private so the clear listeners can read them; either may be null, which the
	 * listeners check before calling clear.
	 */
	Clearable logView;
	Clearable contextView;

	public ControlPanel(Context context)
	{
		super(context);
		buildControls();
	}

	private void buildControls()
	{
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.rgb(80, 80, 80));
		this.setPadding(5, 0, 5, 5);
		title = new TextView(this.getContext());
		title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		title.setGravity(17); // 17 == center horizontally and vertically
		title.setTextSize(28);
		title.setText("Controls:");
		this.addView(title);

		changedButton = new Button(this.getContext());
		changedButton.setText("Changed");
		changedButton.setOnClickListener(new ChangedButtonListener(this));
		this.addView(changedButton);

		maybeChangedButton = new Button(this.getContext());
		maybeChangedButton.setText("Maybe Changed");
		maybeChangedButton.setOnClickListener(new MaybeChangedButtonListener(this));
		this.addView(maybeChangedButton);

		clearLogButton = new Button(this.getContext());
		clearLogButton.setText("<- Clear Log");
		clearLogButton.setOnClickListener(new ClearLogButtonListener(this));
		this.addView(clearLogButton);

		clearContextButton = new Button(this.getContext());
		clearContextButton.setText("Clear Context ->");
		clearContextButton.setOnClickListener(new ClearContextButtonListener(this));
		this.addView(clearContextButton);
	}

	public void setContextView(Clearable contextView)
	{
		this.contextView = contextView;
	}

	public void setLogView(Clearable logView)
	{
		this.logView = logView;
	}

}
