/*
 * Builds a two-row weekly day picker: the weekdays and weekends group toggles sit above a row of
 * seven day toggles, and all nine are kept in toggleButtons. Day toggles report to
 * WeekdayCheckListener, which checks a group toggle once all of its days are checked. Group
 * toggles report to GroupCheckListener, which copies their state onto their days, and the two
 * syncing flags keep the listeners from undoing each other. The groups use ids 999 and 1000 and
 * the days use 1001 to 1007 for Monday to Sunday. getSelectedDays and setSelectedDays convert
 * between those ids and the day numbers 0 for Sunday through 6 for Saturday. clearReferences drops
 * the buttons, and no method that reads toggleButtons may be called after it.
 */
package com.obsadex.android.guopi.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.obsadex.android.guopi.ResourceUtils;
import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.guopi.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DaySelector extends LinearLayout {

    /**
     * Holds all nine toggles, the days from Monday to Sunday followed by the two group toggles;
     * this order sets the order of getCheckedOnButtonState's result.
     */
    private ArrayList toggleButtons = null;
    private CompoundButton.OnCheckedChangeListener dayCheckListener;
    private CompoundButton.OnCheckedChangeListener groupCheckListener;
    public ToggleButton monday;
    public ToggleButton friday;
    public ToggleButton saturday;
    public ToggleButton sunday;
    public ToggleButton thursday;
    public ToggleButton tuesday;
    public ToggleButton wednesday;
    public ToggleButton weekdaysToggle;
    public ToggleButton weekendsToggle;
    // Set while the day listener updates a group toggle, so the group listener leaves the days alone
    boolean weekdaysSyncing;
    boolean weekendsSyncing;

    public DaySelector(Context context) {
        super(context);
        weekdaysSyncing = false;
        weekendsSyncing = false;
        // Both listeners must exist before buildLayout, because createDayToggle attaches them to
        // each button as it is created.
        dayCheckListener = new WeekdayCheckListener(this);
        groupCheckListener = new GroupCheckListener(this);
        buildLayout();
    }

    protected ToggleButton createDayToggle(final int resId, final String text, final boolean isGroup)
    {
        ToggleButton button = new ToggleButton(getContext());

        button.setBackgroundResource(R.layout.toggle_button);

        button.setId(resId);
        button.setText(text);
        // The label is the same in both states; refreshTextColors sets checked buttons in a
        // different color.
        button.setTextOn(text);
        button.setTextOff(text);
        button.setPadding(
                GuopiActivity.scalePx(10),
                GuopiActivity.scalePx(10),
                GuopiActivity.scalePx(10),
                GuopiActivity.scalePx(10));

        // Group toggles get groupCheckListener and a 126-unit scaled width. Day toggles get
        // dayCheckListener, a 32-unit scaled width and a larger top margin.
        if (isGroup)
        {
            button.setOnCheckedChangeListener(groupCheckListener);
            LayoutParams p = new LayoutParams(GuopiActivity.scalePx(126), LayoutParams.WRAP_CONTENT);
            p.setMargins(GuopiActivity.scalePx(4), GuopiActivity.scalePx(10), GuopiActivity.scalePx(4), 0);
            button.setLayoutParams(p);
        }
        else
        {
            button.setOnCheckedChangeListener(dayCheckListener);
            LayoutParams p = new LayoutParams(GuopiActivity.scalePx(32), LayoutParams.WRAP_CONTENT);
            p.setMargins(GuopiActivity.scalePx(3), GuopiActivity.scalePx(15), GuopiActivity.scalePx(3), 0);
            button.setLayoutParams(p);
        }

        return button;
    }

    protected void buildLayout()
    {
        // Main layout
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        setPadding(0, 0, 0, 0);

        LinearLayout daysRow1 = new LinearLayout(getContext());
        daysRow1.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        daysRow1.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        LinearLayout daysRow2 = new LinearLayout(getContext());
        daysRow2.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        daysRow2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        Context ctx = ResourceUtils.getContext();

        // Ids 999 and 1000 are what GroupCheckListener uses to tell the two group toggles apart.
        ToggleButton weekdaysButton = weekdaysToggle = createDayToggle(999, ResourceUtils.getString(ctx, R.string.context_rule_schedule_weekdays), true);
        ToggleButton weekendsButton = weekendsToggle = createDayToggle(1000, ResourceUtils.getString(ctx, R.string.context_rule_schedule_weekends), true);
        daysRow1.addView(weekdaysButton);
        daysRow1.addView(weekendsButton);

        // Ids 1001 to 1007 run from Monday to Sunday, and getSelectedDays depends on that mapping.
        monday = createDayToggle(1001, ResourceUtils.getString(ctx, R.string.context_rule_schedule_monday), false);
        tuesday = createDayToggle(1002, ResourceUtils.getString(ctx, R.string.context_rule_tuesday), false);
        wednesday = createDayToggle(1003, ResourceUtils.getString(ctx, R.string.context_rule_schedule_wednesday), false);
        thursday = createDayToggle(1004, ResourceUtils.getString(ctx, R.string.context_rule_schedule_thursday), false);
        friday = createDayToggle(1005, ResourceUtils.getString(ctx, R.string.context_rule_schedule_friday), false);
        saturday = createDayToggle(1006, ResourceUtils.getString(ctx, R.string.context_rule_schedule_saturday), false);
        sunday = createDayToggle(1007, ResourceUtils.getString(ctx, R.string.context_rule_schedule_sunday), false);
        toggleButtons = new ArrayList();
        toggleButtons.add(monday);
        toggleButtons.add(tuesday);
        toggleButtons.add(wednesday);
        toggleButtons.add(thursday);
        toggleButtons.add(friday);
        toggleButtons.add(saturday);
        toggleButtons.add(sunday);
        toggleButtons.add(weekdaysButton);
        toggleButtons.add(weekendsButton);
        daysRow2.addView(monday);
        daysRow2.addView(tuesday);
        daysRow2.addView(wednesday);
        daysRow2.addView(thursday);
        daysRow2.addView(friday);
        daysRow2.addView(saturday);
        daysRow2.addView(sunday);

        addView(daysRow1);
        addView(daysRow2);
    }

    /**
     * Drops only this object's references; the buttons stay in their rows with their listeners
     * still attached. After this, getCheckedOnButtonState, getCheckedOnToggleButtons,
     * getSelectedDays, setSelectedDays and refreshTextColors must not be called, because each
     * reads toggleButtons.
     */
    public void clearReferences() {

        if (toggleButtons != null) {
            toggleButtons.clear();
            toggleButtons = null;
        }
        dayCheckListener = null;
        groupCheckListener = null;
        weekdaysToggle = null;
        weekendsToggle = null;
        monday = null;
        tuesday = null;
        wednesday = null;
        thursday = null;
        friday = null;
        saturday = null;
        sunday = null;
    }

    /**
     * Covers all nine toggles: white when checked, dark gray otherwise. Both check listeners call
     * it after every change.
     */
    protected void refreshTextColors()
    {
        for (int i = 0; i < getToggleButtonList().size(); ++i)
        {
            ToggleButton button = (ToggleButton) getToggleButtonList().get(i);

            if(button.isChecked())
                button.setTextColor(Color.WHITE);
            else
                button.setTextColor(Color.DKGRAY);
        }
    }

    /**
     * Returns the ids of checked day toggles only, leaving out the two group toggles. The first
     * pass counts so the array has the exact size, and the second fills it in list order: Monday
     * and Sunday checked give {1001, 1007}. With no day checked, the result is an empty array.
     */
    public int[] getCheckedOnButtonState()
    {
        Iterator checked = toggleButtons.iterator();
        int count = 0;

        while (checked.hasNext()) {
            ToggleButton button = (ToggleButton) checked.next();

            if (button.isChecked() && button != weekdaysToggle && button != weekendsToggle) {
                ++count;
            }
        }

        int[] dayIDs = new int[count];
        int index = 0;

        for (int i = 0; i < toggleButtons.size(); ++i) {
            ToggleButton button = (ToggleButton) toggleButtons.get(i);

            if (button.isChecked() && button != weekdaysToggle && button != weekendsToggle) {
                dayIDs[index++] = ((ToggleButton) toggleButtons.get(i)).getId();
            }
        }

        return dayIDs;
    }

    /**
     * Unlike getCheckedOnButtonState, this also includes checked group toggles, and it returns the
     * buttons themselves in list order.
     */
    public ArrayList getCheckedOnToggleButtons() {
        ArrayList toggles = new ArrayList();
        Iterator iterator = toggleButtons.iterator();

        while (iterator.hasNext()) {
            ToggleButton button = (ToggleButton) iterator.next();

            if (button.isChecked()) {
                toggles.add(button);
            }
        }

        return toggles;
    }

    /**
     * Maps ids to day numbers, with Sunday as 0 and Monday to Saturday as 1 to 6, keeping list
     * order. For example, {1001, 1007} becomes {1, 0}, so the result runs from Monday and is not
     * sorted ascending.
     */
    public int[] getSelectedDays()
    {
        int[] dayStates = getCheckedOnButtonState();
        int[] calIDs = new int[dayStates.length];

        for (int i = 0; i < dayStates.length; ++i)
        {
            if (dayStates[i] == 1007)
            {
                calIDs[i] = 0;
            }
            else if (dayStates[i] == 1001)
            {
                calIDs[i] = 1;
            }
            else if (dayStates[i] == 1002)
            {
                calIDs[i] = 2;
            }
            else if (dayStates[i] == 1003)
            {
                calIDs[i] = 3;
            }
            else if (dayStates[i] == 1004)
            {
                calIDs[i] = 4;
            }
            else if (dayStates[i] == 1005)
            {
                calIDs[i] = 5;
            }
            else if (dayStates[i] == 1006)
            {
                calIDs[i] = 6;
            }
        }

        return calIDs;
    }

    public ArrayList getToggleButtonList()
    {
        return toggleButtons;
    }

    /**
     * Accepts the same 0 to 6 numbering that getSelectedDays produces; other values are skipped.
     */
    public void setSelectedDays(final int[] days)
    {
        // Unchecks all nine toggles first. Each change fires the check listeners, so every day and
        // group toggle is off before the new set is applied. A null array leaves everything
        // unchecked.
        Iterator iterator = toggleButtons.iterator();

        while (iterator.hasNext())
        {
            ToggleButton button = (ToggleButton) iterator.next();
            button.setChecked(false);
        }

        if (days != null)
        {
            int weekdayCounter = 0;
            int weekendCounter = 0;

            for (int i = 0; i < days.length; ++i)
            {
                int day = days[i];

                // Each day checked here also fires WeekdayCheckListener, which can check a group
                // toggle as soon as its days are complete.
                if (day == 0)
                {
                    sunday.setChecked(true);
                    ++weekendCounter;
                }
                else if (day == 1)
                {
                    monday.setChecked(true);
                    ++weekdayCounter;
                }
                else if (day == 2)
                {
                    tuesday.setChecked(true);
                    ++weekdayCounter;
                }
                else if (day == 3)
                {
                    wednesday.setChecked(true);
                    ++weekdayCounter;
                }
                else if (day == 4)
                {
                    thursday.setChecked(true);
                    ++weekdayCounter;
                }
                else if (day == 5)
                {
                    friday.setChecked(true);
                    ++weekdayCounter;
                }
                else if (day == 6)
                {
                    saturday.setChecked(true);
                    ++weekendCounter;
                }
            }

            // The counters count entries rather than distinct days, so duplicates such as five 1s
            // reach the threshold. Checking weekdaysToggle here then changes its state, and
            // GroupCheckListener checks Monday to Friday.
            if (weekdayCounter >= 5)
            {
                weekdaysToggle.setChecked(true);
            }
            else
            {
                weekdaysToggle.setChecked(false);
            }

            if (weekendCounter >= 2)
            {
                weekendsToggle.setChecked(true);
            }
            else
            {
                weekendsToggle.setChecked(false);
            }
        }

        // Runs every time so the colors are correct even when no setChecked call changed a state
        // and no listener fired.
        refreshTextColors();
    }
}
