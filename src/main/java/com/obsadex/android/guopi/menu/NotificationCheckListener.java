/*
 * Switch listener SettingsActivity attaches to its notification row; a change of the switch leads
 * to no action.
 */
package com.obsadex.android.guopi.menu;

import android.widget.CompoundButton;

class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    NotificationCheckListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
    }
}
