/*
 * Menu button handler that sends a fixed plain-text message with a fixed subject through
 * ACTION_SEND, letting the system pick a receiving app, then finishes the menu.
 */
package com.obsadex.android.guopi.menu;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final MenuActivity activity;

    ShareClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\u9009\u62e9\u5206\u4eab\u65b9\u5f0f");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "\u6211\u53d1\u73b0\u4e86\u4e00\u4e2a\u65b0\u5947\u7684\u679c\u76ae\u684c\u9762\uff0c\u5feb\u53bb\u8c4c\u8c46\u835a\u6216\u5b83\u7684\u7f51\u7ad9launcher-home.example\u4e0b\u8f7d\u4e00\u8d77\u73a9\u5427!");
        // NEW_TASK and both texts match the share item in MenuDialog, so the two entry points send
        // the same thing.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(shareIntent);
        this.activity.finish();
    }
}
