/*
 * Switch listener SettingsActivity attaches to its icon mask row; a change of the switch leads to
 * no action.
 */
package com.obsadex.android.guopi.menu;

import android.widget.CompoundButton;

class IconMaskCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    IconMaskCheckListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton view, boolean isChecked) {

    }
}
