/*
 * Shows a vertical three-label wheel of previous, current and next values, separated by two blue
 * dividers. It cycles through integers from minValue to maxValue or, when usesStringValues is set,
 * through the entries of values. scroll moves all three positions one step together, wrapping at
 * the ends, and updateLabels then rewrites the text. Touches reach onTouchEvent: ACTION_DOWN goes
 * to onDown, which picks the direction from the label that was hit and, when repeatDelay is
 * positive, schedules StartRepeatRunnable after 500 ms. StartRepeatRunnable posts RepeatRunnable,
 * which keeps stepping in the repeatUp direction until stopRepeating runs on ACTION_UP or
 * ACTION_CANCEL.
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

public class SpeedFlipperView extends LinearLayout implements GestureDetector.OnGestureListener {
	/**
	 * Constants
	 */
	private static final int FLING_MIN_DISTANCE = 10;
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
	/**
	 * Entries shown in string mode, indexed by previousIndex, currentIndex and nextIndex.
	 */
	private ArrayList values;
	private int minValue = 0, maxValue = 0;
	/**
	 * These are initialised while minValue is still 0, so the wheel starts as 0, 1, 2 until
	 * setSelectedSpeedValue recomputes it.
	 */
	public int currentSpeed = minValue + 1, previousSpeed = minValue, nextSpeed = minValue + 2;
	public int currentIndex = 0, previousIndex = 0, nextIndex = 0;
	public boolean usesStringValues = false;
	public boolean padsSingleDigits = false;
	/**
	 * Milliseconds between repeated steps while a label is held; 0 keeps onDown from scheduling a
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
	 * Constructor(s)
	 */
	public SpeedFlipperView(Context context) {
		super(context);
		clickListener = new SpeedClickListener(this);
		longClickListener = new SpeedLongClickListener(this);
		buildViews();
	}

	/**
	 * Methods
	 */
	protected int cycleIndex(int index, boolean upFlag) {
		// Wraps one step through values: with 3 entries, index 2 stepping up becomes 0 and index 0
		// stepping down becomes 2.
		int size = values.size();
		int lastIndex = values.size() - 1;
		if (values != null && size > 0) {
			if (upFlag) {
				if (index < lastIndex)
					index++;
				else if (index == lastIndex)
					index = 0;
			} else {
				if (index > 0)
					index--;
				else if (index == 0)
					index = lastIndex;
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
		// Only one-character strings get the zero, e.g. "7" becomes "07" while "12" stays as it
		// is; padding is off by default.
		if (padsSingleDigits && value.length() == 1) {
			value = "0" + value;
		}
		return value;
	}

	protected void scroll(boolean upFlag) {
		// The up direction moves every position one step back: current 5 with neighbours 4 and 6
		// becomes 4 with 3 and 5. All three positions move together, so they stay adjacent.
		if (upFlag) {
			if (usesStringValues) {
				previousIndex = cycleIndex(previousIndex, false);
				currentIndex = cycleIndex(currentIndex, false);
				nextIndex = cycleIndex(nextIndex, false);
			} else {
				previousSpeed = cycleSpeed(previousSpeed, false);
				currentSpeed = cycleSpeed(currentSpeed, false);
				nextSpeed = cycleSpeed(nextSpeed, false);
			}
		} else {
			if (usesStringValues) {
				previousIndex = cycleIndex(previousIndex, true);
				currentIndex = cycleIndex(currentIndex, true);
				nextIndex = cycleIndex(nextIndex, true);
			} else {
				previousSpeed = cycleSpeed(previousSpeed, true);
				currentSpeed = cycleSpeed(currentSpeed, true);
				nextSpeed = cycleSpeed(nextSpeed, true);
			}
		}
		updateLabels();
	}

	protected int cycleSpeed(int speed, boolean upFlag) {
		// Wraps at the bounds: with range 0–500, 500 stepping up gives 0 and 0 stepping down gives
		// 500. A value below minValue comes back unchanged when stepping down, and one above
		// maxValue comes back unchanged when stepping up.
		if (upFlag) {
			if (speed < maxValue) {
				speed++;
			} else if (speed == maxValue) {
				speed = minValue;
			}
		} else {
			if (speed > minValue) {
				speed--;
			} else if (speed == minValue) {
				speed = maxValue;
			}
		}
		return speed;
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
		int dividerWidth = GuopiActivity.scalePx(76);
		int dividerHeight = GuopiActivity.scalePx(2);
		topDivider = new View(getContext());
		topDivider.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth,
				dividerHeight));
		topDivider.setBackgroundColor(dividerColor);
		topDivider.setPadding(0, 0, 0, 0);
		bottomDivider = new View(getContext());
		bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(
				dividerWidth, dividerHeight));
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

			// With two entries, previous and next point at the same item. For example, ["AM","PM"]
			// at index 0 gives PM both above and below, so both are blanked to a space.
			if (previousStr.equalsIgnoreCase(nextStr)) {
				previousStr = " ";
				nextStr = " ";
			}

			previousText.setText(previousStr);
			currentText.setText(currentStr);
			nextText.setText(nextStr);
		} else {
			String previousStr = padSingleDigit(Integer
					.toString(previousSpeed));
			String currentStr = padSingleDigit(Integer.toString(currentSpeed));
			String nextStr = padSingleDigit(Integer.toString(nextSpeed));

			previousText.setText(previousStr);
			currentText.setText(currentStr);
			nextText.setText(nextStr);
		}
	}

	public String getSelectedSpeedValue() {
		// Returns the middle label's displayed text, which may be zero-padded, rather than
		// currentSpeed.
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

		// The first repeat waits 500 ms; StartRepeatRunnable then hands over to RepeatRunnable,
		// which steps every repeatDelay ms.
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
		if (e1.getY() - e2.getY() - 10f > 0f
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
		boolean result = false;
		Log.d("GuopiDebug.SpeedFlipperView", "onScroll");
		// Distances are measured from the initial down event, so once a drag passes 20 px every
		// further callback steps again.
		if (e1.getY() - e2.getY() - 20f > 0f) {
			result = true;
			scroll(false);
		}
		if (e2.getY() - e1.getY() > 20f) {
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

	public void setMaxValue(int value) {
		// Only the bound changes; the shown values keep their numbers until the next scroll or
		// setSelectedSpeedValue.
		maxValue = value;
		updateLabels();
	}

	public void setMinValue(int value) {
		minValue = value;
		updateLabels();
	}

	public void setSelectedSpeedValue(int value) {
		setSpeedValues(value);
		updateLabels();
	}

	protected void setSpeedValues(int value) {
		// Neighbours wrap at the bounds: with range 0–500, value 500 gives previous 499 and next
		// 0, and value 0 gives previous 500.
		currentSpeed = value;

		if (value - 1 < minValue)
			previousSpeed = maxValue;
		else
			previousSpeed = currentSpeed - 1;

		if (value + 1 > maxValue)
			nextSpeed = minValue;
		else
			nextSpeed = currentSpeed + 1;
	}

	public void setTextSize(float textSize) {
		// Stores GuopiActivity.scaleDp of the argument, applies it to all three labels and
		// redraws.
		this.textSize = GuopiActivity.scaleDp(textSize);

		previousText.setTextSize(this.textSize);
		previousText.invalidate();
		currentText.setTextSize(this.textSize);
		currentText.invalidate();
		nextText.setTextSize(this.textSize);
		nextText.invalidate();
		invalidate();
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
	private Runnable startRepeatRunnable = new StartRepeatRunnable(this);

	Runnable repeatRunnable = new RepeatRunnable(this);

	protected void setIndexValues(int value) {
		// Sets current to the given index and wraps its neighbours: with 3 entries, index 0 gives
		// previous 2 and next 1. The index must lie between 0 and size - 1 for string mode to
		// display it. With a null or empty list the indices stay as they were, but the labels are
		// still refreshed.
		if (values != null && values.size() > 0) {
			currentIndex = value;

			int lastIndex = values.size() - 1;

			if (value - 1 < 0)
				previousIndex = lastIndex;
			else
				previousIndex = currentIndex - 1;

			if (value + 1 > lastIndex)
				nextIndex = 0;
			else
				nextIndex = currentIndex + 1;
		}
		updateLabels();

	}
}
