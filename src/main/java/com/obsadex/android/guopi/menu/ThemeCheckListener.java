/*
 * Check listener SettingsActivity attaches to its theme row; a change of the switch leads to no
 * action.
 */
package com.obsadex.android.guopi.menu;

import android.widget.CompoundButton;

class ThemeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    ThemeCheckListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton view, boolean isChecked) {

    }
}
