/*
 * Main-thread handler owned by FeedbackActivity: message 0 clears the activity's sending flag, and
 * any other message is ignored.
 */
package com.obsadex.android.guopi.menu;

import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {
    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.sending = false;
                return;
            default:
                return;
        }
    }
}
