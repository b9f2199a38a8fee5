/*
 * Menu button handler that returns to GuopiActivity with ACTION_SEND and an empty "WidgetSetting"
 * extra, then finishes the menu; unlike the dashboard button it makes no ShelfLayout call and
 * plays no custom transition.
 */
package com.obsadex.android.guopi.menu;

import android.content.Intent;
import android.view.View;

import com.obsadex.android.guopi.activities.GuopiActivity;

class WidgetSettingListener implements View.OnClickListener {
    final MenuActivity activity;

    WidgetSettingListener(final MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, GuopiActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("WidgetSetting", "");
        activity.startActivity(intent);
        activity.finish();
    }
}
