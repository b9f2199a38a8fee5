/*
 * Builds a vertical panel for picking a speed range. A centred row holds a start flipper (range
 * 0–500), a separator label showing "--" and an end flipper (range 1–500, zero-padded), and a day
 * toggle view sits below the row. Callers push values in through setSelectedSpeeds and
 * setSelectedDays. They read the chosen bounds back through getUILowerLimit and getUIUpperLimit,
 * which parse the text each flipper is displaying. setRepeating(false) cancels held-touch repeats
 * on both flippers, and clear tears the children down.
 */
package com.obsadex.android.guopi.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.activities.GuopiActivity;

public class ScheduleView extends LinearLayout {
	/**
	 * Static fields
	 */
	private static int defaultPadding = GuopiActivity.scalePx(36);

	/**
	 * Fields
	 */
	SpeedFlipperView startSpeedView;
	TextView label;
	SpeedFlipperView endSpeedView;
	SpeedRangeToggleView daysView;
	LinearLayout row;

	/**
	 * Constructor(s)
	 */
	public ScheduleView(Context context) {
		super(context);
		buildViews();
	}

	/**
	 * Methods
	 */
	protected TextView createTextView(float textSize, int textColor,
			boolean isRegular) {
		// Labels are drawn at 70% opacity in the thin Roboto face unless isRegular asks for the
		// regular one. TextView.setTextSize(float) reads the size as scaled sp.
		TextView text = new TextView(getContext());
		text.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setTextSize(textSize);
		text.setTextColor(textColor);
		text.setAlpha(0.7f);
		text.setTypeface(isRegular ? FontLoader.load(
				"roboto/roboto-regular.ttf", getContext()) : FontLoader
				.load("roboto/roboto-thin.ttf", getContext()));
		return text;
	}

	public void clear() {
		releaseChildren();
	}

	public void setRepeating(boolean repeating) {
		// Only false has an effect: it cancels pending held-touch repeats on both flippers, and
		// the null checks let it run after releaseChildren. Passing true changes nothing.
		if (!repeating) {
			if (startSpeedView != null)
				startSpeedView.stopRepeating();
			if (endSpeedView != null)
				endSpeedView.stopRepeating();
		}
	}

	public void setSelectedSpeeds(int startSpeed, int endSpeed) {
		// Each flipper recomputes its neighbours around the new value. For example, 0 on the start
		// flipper (range 0–500) shows 500 above, 0 in the middle and 1 below.
		startSpeedView.setSelectedSpeedValue(startSpeed);
		endSpeedView.setSelectedSpeedValue(endSpeed);
	}

	protected void buildViews() {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);

		int padding = GuopiActivity.scalePx(10);
		setPadding(0, 0, 0, 0);

		startSpeedView = new SpeedFlipperView(getContext());
		startSpeedView.setMinValue(0);
		startSpeedView.setMaxValue(500);
		// Milliseconds between repeated steps while a label is held; any value above 0 enables the
		// repeat. The end flipper below uses 10.
		startSpeedView.repeatDelay = 250;
		startSpeedView.setGravity(Gravity.CENTER);
		startSpeedView.setPadding(padding, 0, padding, 0);

		// Uses the same 45 / scaleSp(0.8f) formula as the flippers' default text size.
		label = createTextView(45f
				/ GuopiActivity.scaleSp(0.8f), Color.WHITE, false);
		label.setText("--");
		label.setPadding(padding, GuopiActivity.scalePx(5), padding, padding);
		label.setGravity(Gravity.CENTER);
		// This second setPadding replaces the one two lines up, leaving only bottom padding.
		label.setPadding(0, 0, 0, padding);

		endSpeedView = new SpeedFlipperView(getContext());
		endSpeedView.repeatDelay = 10;
		// Single digits show with a leading zero, e.g. 5 as "05"; getUIUpperLimit still parses
		// "05" back to 5.
		endSpeedView.padsSingleDigits = true;
		endSpeedView.setMinValue(1);
		endSpeedView.setMaxValue(500);
		endSpeedView.setGravity(Gravity.CENTER);
		endSpeedView.setPadding(padding, 0, padding, 0);

		row = new LinearLayout(getContext());
		row.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 0, 0, GuopiActivity.scalePx(5));
		row.addView(startSpeedView);
		row.addView(label);
		row.addView(endSpeedView);

		daysView = new SpeedRangeToggleView(getContext());
		daysView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The row of start flipper, label and end flipper sits above the day toggles in this
		// vertical layout.
		addView(row);
		addView(daysView);
	}

	/**
	 * Detaches every child, then stops and releases each flipper through destroy and clears the
	 * days view. Every child field except label ends as null, so setSelectedSpeeds,
	 * setSelectedDays, setTextSize and the limit getters must not be called afterwards.
	 */
	public void releaseChildren() {
		removeAllViews();
		row = null;

		if (startSpeedView != null)
			startSpeedView.destroy();
		startSpeedView = null;

		if (endSpeedView != null)
			endSpeedView.destroy();
		endSpeedView = null;

		if (daysView != null)
			daysView.clear();
		daysView = null;
	}

	public int getUILowerLimit() {
		// Parses the middle label's text, so it depends on numeric mode; non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(startSpeedView.getSelectedSpeedValue());
	}

	public int getUIUpperLimit() {
		return Integer.parseInt(endSpeedView.getSelectedSpeedValue());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Lays out as a normal LinearLayout, then only logs the bounds and the derived width and
		// height.
		super.onLayout(changed, l, t, r, b);
		Log.d("Shedule OnLayout", "l, t, r, b :" + Integer.toString(l) + " "
				+ Integer.toString(t) + " " + Integer.toString(r) + " "
				+ Integer.toString(b));
		Log.d("Shedule OnLayout", "w:" + Integer.toString((r - l)) + " h:"
				+ Integer.toString(b - t));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Scaling by 1.0 leaves each size as it arrived (720 stays 720), so LinearLayout measures
		// against the parent's own constraints.
		int currentHeight = MeasureSpec.getSize(heightMeasureSpec);
		int currentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = (int) (currentHeight * 1.0);
		int measureWidth = (int) (currentWidth * 1.0);
		Log.d("onMeasure", "w:" + Integer.toString(measureHeight) + " h:"
				+ Integer.toString(measureWidth));
		// Each axis keeps its own size and mode.
		super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth,
				MeasureSpec.getMode(widthMeasureSpec)),
				MeasureSpec.makeMeasureSpec(measureHeight,
						MeasureSpec.getMode(heightMeasureSpec)));
	}

	/*
	 * For Debug
	 */
	@Override
	protected void onSizeChanged(int currentWidth, int currentHeight,
			int oldWidth, int oldHeight) {
		super.onSizeChanged(currentWidth, currentHeight, oldWidth, oldHeight);
		Log.d("onSizeChanged",
				"currentHeight:" + Integer.toString(currentWidth)
						+ " currentHeight:" + Integer.toString(currentHeight));
	}

	public void setSelectedDays(int[] selectedDays) {
		daysView.setSelectedDays(selectedDays);
	}

	/**
	 * Applies one size to both flippers and the separator. The flippers pass it through
	 * GuopiActivity.scaleDp first, while the label uses it directly.
	 */
	protected void setTextSize(float textSize) {
		startSpeedView.setTextSize(textSize);
		label.setTextSize(textSize);
		endSpeedView.setTextSize(textSize);
	}
}
