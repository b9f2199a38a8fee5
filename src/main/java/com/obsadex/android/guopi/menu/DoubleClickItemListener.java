/*
 * Dropdown item handler for the double-click setting: it shows the picked label as the row's
 * summary and closes the dropdown.
 */
package com.obsadex.android.guopi.menu;

import android.view.View;
import android.widget.AdapterView;

class DoubleClickItemListener implements AdapterView.OnItemClickListener {
    final SettingsActivity activity;
    private final CharSequence[] labels;

    DoubleClickItemListener(SettingsActivity activity, CharSequence[] labels) {
        this.activity = activity;
        this.labels = labels;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position indexes labels directly, so labels must be the same array the
        // dropdown lists, or a shorter one throws ArrayIndexOutOfBoundsException.
        this.activity.doubleClickPref.setSummary(this.labels[position].toString());
        this.activity.doubleClickPref.dismissDropdown();
        this.activity.selectedIndex = 0;
        if(this.activity.selectedIndex == 0) {
        }
    }
}
