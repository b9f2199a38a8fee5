/*
 * Shows a vertical three-label wheel for picking a time value, cycling through integers from
 * minValue to maxValue or, in string mode, through a list set by setAmPmStringValues. scroll moves
 * the previous, current and next positions together with wrap-around, and updateLabels redraws
 * them from the numeric fields or from the list. The chosen value is read back as the middle
 * label's text, and indexOfValue finds a list entry by substring. Touches reach onTouchEvent: a
 * press goes to onDown, which steps once by the label hit and, when repeatDelay is positive, posts
 * startRepeatRunnable after 500 ms. A release or cancel calls stopRepeating, which removes both
 * runnables from the handler.
 */
package com.obsadex.android.guopi.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.android.guopi.FontLoader;
import com.obsadex.android.guopi.activities.GuopiActivity;

import java.util.ArrayList;

public class TimeFlipperView extends LinearLayout implements GestureDetector.OnGestureListener {
	/**
	 * Constants
	 */
	private static final int FLING_MIN_DISTANCE = 10;
	/**
	 * Thresholds in pixels and in pixels per second that onFling compares against.
	 */
	private static final int FLING_MIN_VELOCITY = 5;

	/**
	 * Fields
	 */
	private OnClickListener clickListener;
	private TextView previousText;
	private TextView currentText;
	private TextView nextText;
	private View topDivider;
	private View bottomDivider;
	private int minValue = 0, maxValue = 0;
	/**
	 * These are initialised while minValue is still 0, so the wheel starts as 0, 1, 2 until
	 * setSelectedTimeValue recomputes it.
	 */
	public int currentTime = minValue + 1, previousTime = minValue, nextTime = minValue + 2;
	public int currentIndex = 0, previousIndex = 0, nextIndex = 0;
	public boolean usesStringValues = false;
	public boolean padsSingleDigits = false;
	/**
	 * Milliseconds between repeated steps while a label is held; 0 keeps onDown from posting the
	 * repeat.
	 */
	public int repeatDelay = 0;
	private GestureDetector gestureDetector;
	private OnLongClickListener longClickListener;
	public float baseTextSize = 45.0f;
	/**
	 * baseTextSize is declared above this line, so it already holds 45 when this initializer runs.
	 */
	private float textSize = baseTextSize / GuopiActivity.scaleSp(0.8f);
	/**
	 * Assigned by setAmPmStringValues and cleared by destroy; read in string mode and by
	 * indexOfValue.
	 */
	private ArrayList values;

	/**
	 * Constructor(s)
	 */
	public TimeFlipperView(Context context) {
		super(context);
		clickListener = new ScheduleModeClickListener(this);
		longClickListener = new ScheduleModeLongClickListener(this);
		buildViews();
	}

	/**
	 * Methods
	 */
	protected int cycleIndex(int index, boolean upFlag) {
		// Wraps one step through values: with 2 entries, index 1 stepping up gives 0 and index 0
		// stepping down gives 1. A null or empty list returns the index unchanged.
		if (values != null && values.size() > 0) {
			if (upFlag) {
				if (index < values.size() - 1)
					index++;
				else if (index == values.size() - 1)
					index = 0;
			} else {
				if (index > 0)
					index--;
				else if (index == 0)
					index = values.size() - 1;
			}
		}
		return index;
	}

	protected TextView createTextView(float textSize, int textColor,
			boolean isRegular) {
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

	protected String padSingleDigit(String value) {
		// Only one-character strings get the zero, e.g. "9" becomes "09" while "10" stays as it
		// is.
		if (padsSingleDigits && value.length() == 1) {
			value = "0" + value;
		}
		return value;
	}

	protected void scroll(boolean upFlag) {
		// The up direction moves every position one step back. For example, in a 1–12 range at 1
		// (neighbours 12 and 2) the wheel becomes 12 with neighbours 11 and 1.
		if (upFlag) {
			if (usesStringValues) {
				previousIndex = cycleIndex(previousIndex, false);
				currentIndex = cycleIndex(currentIndex, false);
				nextIndex = cycleIndex(nextIndex, false);
			} else {
				previousTime = cycleTime(previousTime, false);
				currentTime = cycleTime(currentTime, false);
				nextTime = cycleTime(nextTime, false);
			}
		} else {
			if (usesStringValues) {
				previousIndex = cycleIndex(previousIndex, true);
				currentIndex = cycleIndex(currentIndex, true);
				nextIndex = cycleIndex(nextIndex, true);
			} else {
				previousTime = cycleTime(previousTime, true);
				currentTime = cycleTime(currentTime, true);
				nextTime = cycleTime(nextTime, true);
			}
		}
		updateLabels();
	}

	public int indexOfValue(String string) {
		// Returns the first entry that contains the argument as a case-sensitive substring, e.g.
		// "P" in ["AM","PM"] gives 1. Returns -1 when nothing matches or the list is null or
		// empty.
		if (values != null && values.size() > 0) {
			for (int i = 0; i < values.size(); i++) {
				String nextValue = (String) values.get(i);
				if (nextValue.contains(string)) {
					return i;
				}
			}
		}

		return -1;
	}

	protected int cycleTime(int time, boolean upFlag) {
		// Wraps at the bounds: with range 0–59, 59 stepping up gives 0 and 0 stepping down gives
		// 59. A value below minValue comes back unchanged when stepping down, and one above
		// maxValue comes back unchanged when stepping up.
		if (upFlag) {
			if (time < maxValue) {
				time++;
			} else if (time == maxValue) {
				time = minValue;
			}
		} else {
			if (time > minValue) {
				time--;
			} else if (time == minValue) {
				time = maxValue;
			}
		}
		return time;
	}

	protected void buildViews() {
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		// Both dividers share this opaque colour and a 76 by 2 size, scaled through
		// GuopiActivity.scalePx.
		int dividerColor = Color.argb(255, 3, 115, 177);
		topDivider = new View(getContext());
		topDivider.setLayoutParams(new LinearLayout.LayoutParams(GuopiActivity
				.scalePx(76), GuopiActivity.scalePx(2)));
		topDivider.setBackgroundColor(dividerColor);
		topDivider.setPadding(0, 0, 0, 0);
		bottomDivider = new View(getContext());
		bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(
				GuopiActivity.scalePx(76), GuopiActivity.scalePx(2)));
		bottomDivider.setBackgroundColor(dividerColor);
		bottomDivider.setPadding(0, 0, 0, 0);

		// One params object is shared by all three labels, so each spans the column width and
		// centres its text.
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		previousText = createTextView(textSize, Color.GRAY, false);
		previousText.setGravity(Gravity.CENTER);
		previousText.setLayoutParams(textLp);

		currentText = createTextView(textSize, Color.WHITE, false);
		currentText.setLayoutParams(textLp);
		currentText.setGravity(Gravity.CENTER);

		nextText = createTextView(textSize, Color.GRAY, false);
		nextText.setLayoutParams(textLp);
		nextText.setGravity(Gravity.CENTER);

		// The child order sets the vertical stack: previous, divider, current, divider, next.
		addView(previousText);
		addView(topDivider);
		addView(currentText);
		addView(bottomDivider);
		addView(nextText);

		gestureDetector = new GestureDetector(getContext(), this);

		updateLabels();
	}

	public void destroy() {
		// Pending repeats are cancelled before the children go, so no queued step runs against the
		// nulled labels.
		stopRepeating();

		removeAllViews();

		clickListener = null;
		previousText = null;
		currentText = null;
		nextText = null;
		topDivider = null;
		bottomDivider = null;
		values = null;
	    gestureDetector = null;
	    longClickListener = null;
	}

	protected void updateLabels() {
		if (usesStringValues) {
			String previousStr = (String) values.get(previousIndex);
			String currentStr = (String) values.get(currentIndex);
			String nextStr = (String) values.get(nextIndex);

			// When previous and next hold the same text, as happens with a two-entry list, both
			// are blanked to a space so only the middle shows.
			if (previousStr.equalsIgnoreCase(nextStr)) {
				previousStr = " ";
				nextStr = " ";
			}

			previousText.setText(previousStr);
			currentText.setText(currentStr);
			nextText.setText(nextStr);
		} else {
			String previousStr = padSingleDigit(Integer.toString(previousTime));
			String currentStr = padSingleDigit(Integer.toString(currentTime));
			String nextStr = padSingleDigit(Integer.toString(nextTime));

			previousText.setText(previousStr);
			currentText.setText(currentStr);
			nextText.setText(nextStr);
		}
	}

	public String getSelectedTimeValue() {
		// Returns the middle label's text: the chosen entry in string mode, or the number,
		// possibly zero-padded, in numeric mode.
		return currentText.getText().toString();
	}

	/**
	 * Touching the upper label scrolls one way, the middle or lower label the
	 * other; holding the touch repeats the step after a delay.
	 */
	public boolean onDown(MotionEvent e) {
		boolean result = false;
		// A new press first cancels any repeat still pending from an earlier one.
		stopRepeating();

		Rect previousRect = new Rect();
		Rect currentRect = new Rect();
		Rect nextRect = new Rect();

		previousText.getGlobalVisibleRect(previousRect);
		currentText.getGlobalVisibleRect(currentRect);
		nextText.getGlobalVisibleRect(nextRect);

		int x = (int) e.getRawX();
		int y = (int) e.getRawY();

		// Tapping the upper label brings its value to the middle. Tapping the middle or lower
		// label advances one step, so the lower value moves into the middle.
		if (previousRect.contains(x, y)) {
			scroll(true);
			result = true;
			repeatUp = true;
		}
		if (currentRect.contains(x, y)) {
			scroll(false);
			result = true;
			repeatUp = false;
		}
		if (nextRect.contains(x, y)) {
			scroll(false);
			result = true;
			repeatUp = false;
		}

		// The repeat starts only after a 500 ms hold; stopRepeating removes it again on release or
		// cancel.
		if (repeatDelay > 0) {
			handler.postDelayed(startRepeatRunnable, 500);
		}

		return result;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// A finger moving up by more than 10 px advances to the next value, and moving down steps
		// back. Both directions need a vertical velocity above 5 px/s.
		if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			result = true;
			scroll(false);
		}
		if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			result = true;
			scroll(true);
		}
		return result;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Distances are measured from the initial down event, so once a drag passes 20 px every
		// further callback steps again.
		boolean result = false;

		Log.d("GuopiDebug.TimeFlipperView", "onScroll");

		// Scrolling up and scrolling down step in opposite directions.
		if (e1.getY() - e2.getY() > 20) {
			result = true;
			scroll(false);
		}

		if (e2.getY() - e1.getY() > 20) {
			result = true;
			scroll(true);
		}

		return result;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Selects the string value at the given index, and will not scroll.
	 * 
	 * @param time
	 *            - the index to show
	 */
	public void setAmPmSelectedValue(int time) {
		// The index must lie between 0 and values.size() - 1 for string mode to display it.
		setIndexValues(time);
	}

	/**
	 * Sets the strings to cycle through and selects the first one.
	 * 
	 * @param values
	 *            ArrayList
	 */
	public void setAmPmStringValues(ArrayList values) {
		// Only stores the list. The strings appear only while usesStringValues is true, and this
		// method does not change that flag.
		this.values = values;

		// The middle label is made smaller than the stored size by scaleSp(6f), and scaleDp(4.4f),
		// rounded, is added to its existing top and bottom padding.
		currentText.setTextSize(textSize - GuopiActivity.scaleSp(6f));
		currentText
				.setPadding(currentText.getPaddingLeft(), currentText
						.getPaddingTop()
						+ Math.round(GuopiActivity.scaleDp(4.4f)), currentText
						.getPaddingRight(), currentText.getPaddingBottom()
						+ Math.round(GuopiActivity.scaleDp(4.4f)));
		// With ["AM","PM"], index 0 wraps both neighbours to PM, which updateLabels then blanks.
		setIndexValues(0);

		updateLabels();
	}

	/**
	 * Sets the max time for numeric values.
	 * 
	 * @param time
	 *            - the maxTime to set
	 */
	public void setMaxValue(int time) {
		// Only the bound changes; the shown times keep their numbers until the next scroll or
		// setSelectedTimeValue.
		maxValue = time;
		updateLabels();
	}

	/**
	 * Sets the min time for numeric values.
	 * 
	 * @param time
	 *            - the min value to set
	 */
	public void setMinValue(int time) {
		minValue = time;
		updateLabels();
	}

	/**
	 * Sets the current time to a UI element, and will not scroll.
	 * 
	 * @param time
	 *            - the time to show
	 */
	public void setSelectedTimeValue(int time) {
		setTimeValues(time);
		updateLabels();
	}

	/**
	 * Sets the text size used for the three labels.
	 * 
	 * @param textSize
	 *            - the unscaled text size
	 */
	public void setTextSize(float textSize) {
		// The scaled value also becomes the size that setAmPmStringValues later reduces for the
		// middle label.
		this.textSize = GuopiActivity.scaleDp(textSize);

		previousText.setTextSize(this.textSize);
		previousText.invalidate();
		currentText.setTextSize(this.textSize);
		currentText.invalidate();
		nextText.setTextSize(this.textSize);
		nextText.invalidate();
		invalidate();
	}

	protected void setIndexValues(int value) {
		// Sets current to the given index and wraps its neighbours: with 3 entries, index 2 gives
		// previous 1 and next 0. With a null or empty list the indices stay as they were, but the
		// labels are still refreshed.
		if (values != null && values.size() > 0) {
			currentIndex = value;

			if (value - 1 < 0)
				previousIndex = values.size() - 1;
			else
				previousIndex = currentIndex - 1;

			if (value + 1 > values.size() - 1)
				nextIndex = 0;
			else
				nextIndex = currentIndex + 1;
		}
		updateLabels();

	}

	protected void setTimeValues(int value) {
		// Neighbours wrap at the bounds: with range 0–23, value 23 gives previous 22 and next 0,
		// and value 0 gives previous 23. The value itself is stored without a range check.
		currentTime = value;

		if (value - 1 < minValue)
			previousTime = maxValue;
		else
			previousTime = currentTime - 1;

		if (value + 1 > maxValue)
			nextTime = minValue;
		else
			nextTime = currentTime + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Masking strips the pointer index bits from the action before it is matched.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			onDown(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handleTouchEnd(event);
			break;
		}

		// Every event is consumed by returning true, including those not handled here.
		return true;
	}

	public boolean handleTouchEnd(MotionEvent e) {
		stopRepeating();
		return true;
	}

	public void stopRepeating() {
		// Removing both runnables stops the loop whether it is still in its 500 ms wait or already
		// repeating.
		if (handler != null) {
			handler.removeCallbacks(startRepeatRunnable);
			handler.removeCallbacks(repeatRunnable);
		}
	}

	/**
	 * Direction used while a held touch repeats
	 */
	boolean repeatUp = false;

	// Handler for press-and-hold repeating of buttons.
	Handler handler = new Handler();

	/**
	 * Field initializers run right after super() and before the constructor body, so the handler
	 * and both runnables exist when buildViews runs.
	 */
	private Runnable startRepeatRunnable = new PostRunnable(this);

	Runnable repeatRunnable = new RepeatRunnable2(this);
}
