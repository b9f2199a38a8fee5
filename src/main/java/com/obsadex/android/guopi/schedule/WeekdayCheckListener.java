/*
 * Runs on every day toggle change. It counts the checked days from Monday to Friday and on
 * Saturday and Sunday, checks each group toggle exactly when its whole group is checked, and
 * recolors all toggles.
 */
package com.obsadex.android.guopi.schedule;

import android.widget.CompoundButton;

class WeekdayCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DaySelector owner;

    WeekdayCheckListener(DaySelector owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        int weekdayCheckedCount = 0;
        if (owner.monday.isChecked()) {
            weekdayCheckedCount = weekdayCheckedCount + 1;
        }
        if (owner.tuesday.isChecked()) {
            weekdayCheckedCount = weekdayCheckedCount + 1;
        }
        if (owner.wednesday.isChecked()) {
            weekdayCheckedCount = weekdayCheckedCount + 1;
        }
        if (owner.thursday.isChecked()) {
            weekdayCheckedCount = weekdayCheckedCount + 1;
        }
        if (owner.friday.isChecked()) {
            weekdayCheckedCount = weekdayCheckedCount + 1;
        }
        int weekendCheckedCount = 0;
        if (owner.saturday.isChecked()) {
            weekendCheckedCount = weekendCheckedCount + 1;
        }
        if (owner.sunday.isChecked()) {
            weekendCheckedCount = weekendCheckedCount + 1;
        }
        boolean newWeekdayState = weekdayCheckedCount >= 5;
        boolean newWeekendState = weekendCheckedCount >= 2;
        // A flag is raised only when its group toggle is about to change, because setChecked fires
        // GroupCheckListener only on an actual change. The flag stops that listener from copying
        // the group state back: unchecking Monday while all five weekdays are checked unchecks
        // weekdaysToggle but leaves the other four checked.
        if (newWeekdayState != owner.weekdaysToggle.isChecked()) {
            owner.weekdaysSyncing = true;
        }
        if (newWeekendState != owner.weekendsToggle.isChecked()) {
            owner.weekendsSyncing = true;
        }
        owner.weekdaysToggle.setChecked(newWeekdayState);
        owner.weekendsToggle.setChecked(newWeekendState);
        // Both flags are cleared after the updates, so later taps on the group toggles copy their
        // state again.
        owner.weekdaysSyncing = false;
        owner.weekendsSyncing = false;
        owner.refreshTextColors();
    }
}
