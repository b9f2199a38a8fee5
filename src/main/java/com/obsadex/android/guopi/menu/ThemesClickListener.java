/*
 * Menu button handler that opens LocalThemes with ROUTE 0, the same extra the MenuDialog wallpaper
 * item sends, then finishes the menu so back does not return to it.
 */
package com.obsadex.android.guopi.menu;

import android.content.Intent;
import android.view.View;

import com.obsadex.android.guopi.themes.LocalThemes;

class ThemesClickListener implements View.OnClickListener {
    final MenuActivity activity;

    ThemesClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity,
                LocalThemes.class);
        intent.putExtra("ROUTE", 0);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
