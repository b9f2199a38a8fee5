/*
 * Switch listener type for the show-off setting; a change of the switch triggers no action.
 */
package com.obsadex.android.guopi.menu;

import android.widget.CompoundButton;

class ShowOffCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    ShowOffCheckListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }
}
