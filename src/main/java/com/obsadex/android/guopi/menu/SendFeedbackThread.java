/*
 * Worker thread that runs FeedbackActivity.postFeedback with the prepared form pairs, keeping the
 * blocking HTTP post off the main thread.
 */
package com.obsadex.android.guopi.menu;

import java.util.ArrayList;

class SendFeedbackThread extends Thread {
    final FeedbackActivity activity;
    private final ArrayList messages;

    SendFeedbackThread(FeedbackActivity activity, ArrayList messages) {
        this.activity = activity;
        this.messages = messages;
    }

    public void run() {
        this.activity.postFeedback(this.messages);
    }
}
