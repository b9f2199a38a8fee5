/*
 * Menu button handler that sends the user back to GuopiActivity with a "DashBoardSetting" marker
 * extra, closes the menu screen and plays a custom transition.
 */
package com.obsadex.android.guopi.menu;

import android.content.Intent;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;
import com.obsadex.android.guopi.ads.ShelfLayout;
import com.obsadex.guopi.R;

class DashboardSettingListener implements View.OnClickListener {
    final MenuActivity activity;

    DashboardSettingListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = null;
        // Runs before the intent is built, so this call happens even if starting the activity
        // later fails.
        ShelfLayout.notifyShelfEvent();
        intent = new Intent();
        intent.setClass(this.activity, GuopiActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("DashBoardSetting", "");
        this.activity.startActivity(intent);
        this.activity.finish();
        // overridePendingTransition applies to the transition just started by startActivity and
        // finish, so it must stay after both calls.
        this.activity.overridePendingTransition(R.layout.fade, R.layout.hold);
    }
}
