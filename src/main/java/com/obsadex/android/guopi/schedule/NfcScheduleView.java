/*
 * Shows a full-size vertical panel whose only child is a toggle button that prompts the user to
 * turn on NFC and bring the device close. A second prompt, asking the user to come close again,
 * appears once the button is checked. It has the same picker fields and time-conversion methods as
 * ScheduleTimeView, but initLayout assigns none of the pickers, the separator or the day selector.
 * The setters turn a 0-23 hour into a 12-hour value plus a PM selection, and the getters turn the
 * selection back. release destroys whatever pickers exist and removes every child.
 */
package com.obsadex.android.guopi.schedule;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.guopi.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class NfcScheduleView extends LinearLayout {

    private static int defaultSize = GuopiActivity.scalePx(36);
    TimeFlipperView amPmPicker;
    TextView separatorView;
    LinearLayout pickerRow;
    TimeFlipperView hourPicker;
    /**
     * is24Hour defaults to false and initLayout never sets it, so the 12-hour paths below apply
     * whenever amPmPicker is non-null.
     */
    public boolean is24Hour;
    TimeFlipperView minutePicker;
    DaySelector daySelector;

    public NfcScheduleView(Context context) {
        super(context);
        this.initLayout();
    }

    /**
     * Only releases and does not call initLayout again, so the toggle button is gone after a
     * reset.
     */
    public void reset() {
        this.release();
    }

    public void setTime(int hour, int minute) {
        // The conversion runs only when is24Hour is false and an AM/PM picker exists. Example: 15
        // becomes 3 with PM selected, 12 stays 12 with PM selected, and 0 becomes 12. A morning
        // hour such as 9 leaves the AM/PM picker as it was.
        if (!(this.is24Hour || amPmPicker == null)) {
            if (hour >= 12) { //pm
                if (hour >= 13) {
                    hour -= 12;
                }
                int indexOfPM = amPmPicker.indexOfValue("PM");
                amPmPicker.setAmPmSelectedValue(indexOfPM);
            } else if (hour == 0) {
                hour = 12;
            }
        }
        hourPicker.setSelectedTimeValue(hour);
        minutePicker.setSelectedTimeValue(minute);
    }

    public void setActive(boolean active) {
        // Only deactivation acts: each picker that exists has its repeat stopped, and passing true
        // changes nothing.
        if (!active) {
            if (hourPicker != null) {
                hourPicker.stopRepeating();
            }
            if (minutePicker != null) {
                minutePicker.stopRepeating();
            }
            if (amPmPicker != null) {
                amPmPicker.stopRepeating();
            }
        }
    }

    protected void initLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        int vPad = GuopiActivity.scalePx(30);
        ToggleButton testbtn = new ToggleButton(this.getContext());
        testbtn.setBackgroundResource(R.layout.toggle_button);
        testbtn.setText("请开启NFC，并靠近");
        // The off text is the first prompt and the on text asks the user to come close again, so
        // the label follows the button's checked state.
        testbtn.setTextOn("请再次靠近");
        testbtn.setTextOff("请开启NFC，并靠近 ");
        testbtn.setPadding(vPad, vPad, vPad, vPad);
        this.addView(testbtn);
    }

    public void release() {
        // Removes every child first, then destroys each existing picker and clears the day
        // selector's references, nulling every field so a second call skips the destroy steps.
        this.removeAllViews();
        this.pickerRow = null;
        if (this.hourPicker != null) {
            this.hourPicker.destroy();
        }
        this.hourPicker = null;
        if (this.minutePicker != null) {
            this.minutePicker.destroy();
        }
        this.minutePicker = null;
        if (this.amPmPicker != null) {
            this.amPmPicker.destroy();
        }
        this.amPmPicker = null;
        if (this.daySelector != null) {
            this.daySelector.clearReferences();
        }
        this.daySelector = null;
    }

    public int[] getSelectedDays() {
        return this.daySelector.getSelectedDays();
    }

    /**
     * Example: hour "3" with "PM" gives 15, "12" with "PM" stays 12, and "12" with "AM" gives 0. A
     * null hour string returns 0, and in 24-hour mode the parsed value is returned unchanged.
     */
    public int getUIHours() {
        int reHour = 0;

        String hurStr = this.hourPicker.getSelectedTimeValue();
        if (hurStr != null) {
            reHour = Integer.parseInt(hurStr);
            if (!this.is24Hour && this.amPmPicker != null) {
                String pmamStr = this.amPmPicker.getSelectedTimeValue().toLowerCase();
                if (pmamStr.contains("pm")) {
                    if (reHour != 12) {
                        reHour += 12;
                    }
                } else if (reHour == 12) {
                    reHour = 0;
                }
            }
        }
        return reHour;
    }

    public int getUIMinutes() {
        return Integer.parseInt(this.minutePicker.getSelectedTimeValue());
    }

    protected Calendar getUITime() {
        int hours = Integer.parseInt(this.hourPicker.getSelectedTimeValue());
        int minutes = Integer.parseInt(this.minutePicker.getSelectedTimeValue());
        // Adds 12 whenever 12-hour mode is on and PM is selected, so 3 PM gives 15. In 24-hour
        // mode the short-circuit skips reading amPmPicker, and the date part stays today's because
        // only hour and minute are set.
        if (!(this.is24Hour || !this.amPmPicker.getSelectedTimeValue().toLowerCase().contains("pm"))) {
            hours += 12;
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        return cal;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("Shedule OnLayout", "l, t, r, b :" + Integer.toString(left) + " " + Integer.toString(top) + " " + Integer.toString(right) + " " + Integer.toString(bottom));
        Log.d("Shedule OnLayout", "w:" + Integer.toString(right - left) + " h:" + Integer.toString(bottom - top));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A factor of 1.0 leaves both sizes unchanged, so the specs passed on carry the values
        // that were received.
        int newWidth = (int) (width * 1.0);
        int newHeight = (int) (height * 1.0);
        Log.d("onMeasure", "w:" + Integer.toString(newWidth) + " h:" + Integer.toString(newHeight));
        // Each axis keeps its own size and mode.
        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("onSizeChanged", "w:" + Integer.toString(w) + " h:" + Integer.toString(h));
    }

    public void setSelectedDays(int[] selectedDays) {
        this.daySelector.setSelectedDays(selectedDays);
    }

    protected void setTextSize(float textSize) {
        this.hourPicker.setTextSize(textSize);
        this.separatorView.setTextSize(textSize);
        this.minutePicker.setTextSize(textSize);
        if (this.amPmPicker != null) {
            this.amPmPicker.setTextSize(textSize);
        }
    }

    public void setUITime(Calendar cal) {
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        // Selects PM for hours 12 to 23 and subtracts 12 from 13 and above, so 15 shows as 3 PM.
        // Unlike setTime, hour 0 reaches the hour picker as 0, and AM is never selected here.
        if (!this.is24Hour && this.amPmPicker != null && hours >= 12) { //pm
            if (hours >= 13) {
                hours -= 12;
            }
            int indexOfPM = amPmPicker.indexOfValue("PM");
            amPmPicker.setAmPmSelectedValue(indexOfPM);
        }
        hourPicker.setSelectedTimeValue(hours);
        minutePicker.setSelectedTimeValue(minutes);
    }
}
