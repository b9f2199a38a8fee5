/*
 * Copies a group toggle's new state onto its days: id 999 sets Monday to Friday, id 1000 sets
 * Saturday and Sunday, and then all toggles are recolored. The copy is skipped while
 * WeekdayCheckListener has set the matching syncing flag on DaySelector.
 */
package com.obsadex.android.guopi.schedule;

import android.widget.CompoundButton;

class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DaySelector owner;

    GroupCheckListener(DaySelector owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (v.getId() == 999) {
            if (!owner.weekdaysSyncing) {
                owner.weekdaysSyncing = false;
                // Each day changed here re-enters WeekdayCheckListener, which can flip this group
                // toggle part-way through; it settles once every day is set.
                owner.monday.setChecked(isChecked);
                owner.tuesday.setChecked(isChecked);
                owner.wednesday.setChecked(isChecked);
                owner.thursday.setChecked(isChecked);
                owner.friday.setChecked(isChecked);
            }
        } else if (v.getId() == 1000) {
            if (!owner.weekendsSyncing) {
                owner.weekendsSyncing = false;
                owner.saturday.setChecked(isChecked);
                owner.sunday.setChecked(isChecked);
            }
        }
        owner.refreshTextColors();
    }
}
