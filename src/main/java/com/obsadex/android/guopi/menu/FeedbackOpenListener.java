/*
 * Menu button handler that opens FeedbackActivity and finishes the menu, so pressing back from
 * feedback does not return to it.
 */
package com.obsadex.android.guopi.menu;

import android.content.Intent;
import android.view.View;

class FeedbackOpenListener implements View.OnClickListener {
    final MenuActivity activity;

    FeedbackOpenListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, FeedbackActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
