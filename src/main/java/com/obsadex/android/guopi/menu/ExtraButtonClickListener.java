package com.obsadex.android.guopi.menu;

import android.view.View;

/**
 * The menu's last button closes the menu and goes back to the home screen.
 */
class ExtraButtonClickListener implements View.OnClickListener {
    final MenuActivity activity;

    ExtraButtonClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Finishing the menu is what returns to the home screen beneath it.
        this.activity.finish();
    }
}
