/*
 * Builds a time-of-day editor: hour and minute flipper pickers joined by a ":" label, plus an
 * AM/PM flipper only when the device is not set to 24-hour time, with a DaySelector row beneath.
 * initLayout reads the device setting once into is24Hour, builds the pickers, fills them with the
 * current time through setUITime and preselects days from today's day of the week. setTime and
 * setUITime turn a 0-23 hour into a 1-12 hour plus AM/PM for display, and getUIHours and getUITime
 * turn the selection back into 0-23. release destroys the pickers and nulls every field.
 */
package com.obsadex.android.guopi.schedule;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.FontLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleTimeView extends LinearLayout {

    private static int defaultSize = GuopiActivity.scalePx(36);
    TimeFlipperView amPmPicker;
    TextView separatorView;
    LinearLayout pickerRow;
    TimeFlipperView hourPicker;
    public boolean is24Hour;
    TimeFlipperView minutePicker;
    DaySelector daySelector;
    
    public ScheduleTimeView(Context context) {
        super(context); 
        this.initLayout();       
    }
    
    /**
     * Labels wrap their content, are drawn at 70% opacity and use the Roboto regular or thin font
     * loaded through FontLoader. The separator passes -1 as textColor, which as an ARGB int is
     * opaque white.
     */
    protected TextView createLabel(float textSize, int textColor, boolean regularWeight) {
        TextView text = new TextView(this.getContext());
        LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(labelLayout);
        text.setTextSize(textSize);
        text.setTextColor(textColor);
        text.setAlpha(0.7f);
        text.setTypeface(regularWeight ? FontLoader.load("roboto/roboto-regular.ttf", this.getContext()) : FontLoader.load("roboto/roboto-thin.ttf", this.getContext()));
        return text;
    }

    /**
     * Only releases and does not rebuild, so the picker fields stay null after a reset.
     */
    public void reset() {
        this.release();
    }

    /**
     * Traced in 12-hour mode: 0 selects AM and shows 12, 9 selects AM and shows 9, 12 selects PM
     * and shows 12, and 13 selects AM then PM and shows 1. In 24-hour mode the hour goes to the
     * picker unchanged.
     */
    public void setTime(int hour, int minute) {
    	if (!this.is24Hour && this.amPmPicker != null) {
    		// A morning hour selects AM, whatever the picker showed before.
    		this.amPmPicker.setAmPmSelectedValue(amPmPicker.indexOfValue("AM"));
    		if(hour >= 12) { //pm
    			if(hour >= 13) hour -= 12;
                int indexOfPM = amPmPicker.indexOfValue("PM");
    	        this.amPmPicker.setAmPmSelectedValue(indexOfPM);
    		} 
    		else if(hour == 0) hour = 12;
    	} 
        this.hourPicker.setSelectedTimeValue(hour);
        this.minutePicker.setSelectedTimeValue(minute);
    }

    /**
     * Only deactivation acts: each picker that exists has its repeat stopped, and passing true
     * changes nothing.
     */
    public void setActive(boolean active) {
        if (!active) {
            if (this.hourPicker != null) {
                this.hourPicker.stopRepeating();
            }
            if (this.minutePicker != null) {
                this.minutePicker.stopRepeating();
            }
            if (this.amPmPicker != null) {
                this.amPmPicker.stopRepeating();
            }
        }
    }
    
    protected void initLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.setGravity(Gravity.CENTER);
        int padding = GuopiActivity.scalePx(10);
        this.setPadding(0, 0, 0, 0);
        int numHours = 12;
        // is24Hour is read only here, and it decides the hour range, whether an AM/PM picker is
        // built and how every later conversion works. A change to the device setting after
        // construction is not seen.
        this.is24Hour = DateFormat.is24HourFormat(this.getContext());
        if (this.is24Hour) {
            numHours = 23;
        }
        this.hourPicker = new TimeFlipperView(this.getContext());        
        // The hour range is 1 to 12, or 0 to 23 in 24-hour mode.
        this.hourPicker.setMinValue(this.is24Hour ? 0 : 1);
        this.hourPicker.setMaxValue(numHours);
        this.hourPicker.repeatDelay = 250;        
        this.hourPicker.setGravity(Gravity.CENTER);
        this.hourPicker.setPadding(padding, 0, padding, 0);
        this.separatorView = this.createLabel(45.0f/GuopiActivity.scaleSp(0.8f), -1, false);
        this.separatorView.setText(":");
        this.separatorView.setPadding(padding, GuopiActivity.scalePx(5), padding, padding);
        this.separatorView.setGravity(Gravity.CENTER);
        // This second setPadding replaces the one two lines above, leaving the separator with
        // bottom padding only.
        this.separatorView.setPadding(0, 0, 0, padding);
        this.minutePicker = new TimeFlipperView(this.getContext());
        this.minutePicker.repeatDelay = 10;
        this.minutePicker.padsSingleDigits = true;
        this.minutePicker.setMinValue(0);
        this.minutePicker.setMaxValue(59);
        this.minutePicker.setGravity(Gravity.CENTER);
        this.minutePicker.setPadding(padding, 0, padding, 0);
        // The list is built in either mode but is given to a picker only in 12-hour mode. AM comes
        // before PM, and the setters find each by value through indexOfValue.
        ArrayList<CharSequence> amPmList = new ArrayList<CharSequence>();
        amPmList.add("AM");
        amPmList.add("PM");
        if (!this.is24Hour) {            
            this.amPmPicker = new TimeFlipperView(this.getContext());
            this.amPmPicker.repeatDelay = 0;
            this.amPmPicker.usesStringValues = true;
            this.amPmPicker.setAmPmStringValues(amPmList);   
            this.amPmPicker.setPadding(padding, 0, padding, 0);
            this.amPmPicker.setGravity(Gravity.RIGHT);
        }
        Calendar cal = new GregorianCalendar();
        // This must come after all pickers exist, because setUITime writes to hourPicker,
        // minutePicker and, in 12-hour mode, amPmPicker; it loads the current hour and minute.
        this.setUITime(cal);
        this.pickerRow = new LinearLayout(this.getContext());
        this.pickerRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.pickerRow.setOrientation(LinearLayout.HORIZONTAL);
        this.pickerRow.setGravity(Gravity.CENTER);
        this.pickerRow.setPadding(0, 0, 0, GuopiActivity.scalePx(5));
        this.pickerRow.addView(this.hourPicker);
        this.pickerRow.addView(this.separatorView);
        this.pickerRow.addView(this.minutePicker);        
        // amPmPicker is null in 24-hour mode, so it joins the row only when is24Hour is false.
        if (!this.is24Hour) {
            this.pickerRow.addView(this.amPmPicker);
        }
        // The day selector must exist before the setSelectedDays calls below, which forward to it.
        this.daySelector = new DaySelector(this.getContext());
        this.daySelector.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_WEEK);
        // on a weekend day, preselect Sunday (0) and Saturday (6); otherwise the work days
        switch (day) {
            case Calendar.SATURDAY:
                // Calendar.SATURDAY - 1 is 6, so each day index is Calendar's 1-7 value minus one.
                // The default set {1, 2, 3, 4, 5} is therefore Monday to Friday.
                this.setSelectedDays(new int[]{0, Calendar.SATURDAY - 1});
                break;
            case Calendar.SUNDAY:
                this.setSelectedDays(new int[]{0, Calendar.SATURDAY - 1});
                break;
            default:
                this.setSelectedDays(new int[]{1, 2, 3, 4, 5});
                break;
        }
        this.addView(this.pickerRow);
        this.addView(this.daySelector);
    }

    public void release() {
        // Children are removed before the pickers are destroyed. Each field is nulled after its
        // own cleanup, so a repeated call skips the destroy and clear steps.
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
     * Example: hour "3" with "PM" gives 15, "12" with "PM" stays 12, and "12" with "AM" gives 0.
     * The AM/PM text is lower-cased and searched for "pm". A null hour string returns 0.
     */
    public int getUIHours() {
    	int reHour = 0;
    	
    	String hurStr =this.hourPicker.getSelectedTimeValue();
    	if(hurStr != null){
    		reHour = Integer.parseInt(hurStr);
	        if (!this.is24Hour && amPmPicker != null) {
	        	String pmamStr = this.amPmPicker.getSelectedTimeValue().toLowerCase();
	        	if(pmamStr.contains("pm")) {
	        		if(reHour != 12)
	          		reHour += 12;
	        	}
	        	else if(reHour == 12){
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
        // Integer.parseInt throws NumberFormatException if either picker returns null or
        // non-numeric text. The returned calendar keeps today's date and the current seconds and
        // milliseconds, because only hour and minute are set.
        int hours = Integer.parseInt(this.hourPicker.getSelectedTimeValue());
        int minutes = Integer.parseInt(this.minutePicker.getSelectedTimeValue());
        // Adds 12 for PM hours other than 12, and maps 12 AM to 0, as getUIHours does.
        if (!this.is24Hour && this.amPmPicker.getSelectedTimeValue().toLowerCase().contains("pm")) {
            if (hours != 12) hours += 12;
        } else if (!this.is24Hour && hours == 12) {
            hours = 0;
        }
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        return cal;
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	    Log.d("Shedule OnLayout", "l, t, r, b :"+Integer.toString(left) + " " +  Integer.toString(top) +" " +  
	    	  Integer.toString(right)  +" "  +  Integer.toString(bottom));
	    Log.d("Shedule OnLayout", "w:" +  Integer.toString(right-left) +" h:" +  Integer.toString(bottom-top));
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only logs the incoming sizes, and the measuring itself is left to LinearLayout.
        Log.d("onMeasure", "w:"+Integer.toString(MeasureSpec.getSize(widthMeasureSpec))+" h:"+Integer.toString(MeasureSpec.getSize(heightMeasureSpec)));
        // Each axis keeps its own size and mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		 Log.d("onSizeChanged", "w:"+Integer.toString(w)+" h:"+Integer.toString(h));
	}

	public void setSelectedDays(int[] selectedDays) { 
        this.daySelector.setSelectedDays(selectedDays);
    }
    
    protected void setTextSize (float textSize) {
        this.hourPicker.setTextSize(textSize);
        this.separatorView.setTextSize(textSize);
        this.minutePicker.setTextSize(textSize);
        if (this.amPmPicker != null) {            
            this.amPmPicker.setTextSize(textSize);
        }
    }
    
    /**
     * Hour 0 shows as 12 AM in 12-hour mode, as setTime shows it.
     */
    public void setUITime(Calendar cal) {
    	int hours = cal.get(Calendar.HOUR_OF_DAY);    	
        // Traced in 12-hour mode: 15 selects PM and becomes 3, 12 selects PM and stays 12, and 9
        // or 0 selects AM.
        if (!this.is24Hour && this.amPmPicker != null 
        		&& hours >= 12) { //pm
        	if(hours >= 13) hours -= 12;
            int indexOfPM = amPmPicker.indexOfValue("PM");
	        this.amPmPicker.setAmPmSelectedValue(indexOfPM);
        } else if (!this.is24Hour && this.amPmPicker != null) {
            this.amPmPicker.setAmPmSelectedValue(amPmPicker.indexOfValue("AM"));
        }
        // Only a morning hour can be 0 here, because the PM branch turns 12-23 into 1-12.
        if (!this.is24Hour && hours == 0) hours = 12;
    	this.hourPicker.setSelectedTimeValue(hours);
        this.minutePicker.setSelectedTimeValue(cal.get(Calendar.MINUTE));
    }
}
