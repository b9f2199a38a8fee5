/*
 * Check listener SettingsActivity attaches to its wallpaper row; it performs no action when the
 * switch changes.
 */
package com.obsadex.android.guopi.menu;

import android.widget.CompoundButton;

class WallpaperCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    WallpaperCheckListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }
}
