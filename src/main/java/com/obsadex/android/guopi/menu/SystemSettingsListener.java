/*
 * Menu button handler that opens the system settings screen and then finishes the menu.
 */
package com.obsadex.android.guopi.menu;

import android.content.Intent;
import android.view.View;

class SystemSettingsListener implements View.OnClickListener {
    final MenuActivity activity;

    SystemSettingsListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent("android.settings.SETTINGS");
        // finish runs only after a successful start, so if no activity handles the action the menu
        // stays open and the error is printed.
        try {
            this.activity.startActivity(intent);
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
