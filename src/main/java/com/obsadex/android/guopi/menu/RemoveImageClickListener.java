/*
 * Delete badge handler: each instance holds the tile it was created with and passes that tile to
 * FeedbackActivity.removeImage on click.
 */
package com.obsadex.android.guopi.menu;

import android.view.View;
import android.widget.FrameLayout;

class RemoveImageClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    private final FrameLayout layout;

    RemoveImageClickListener(FeedbackActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void onClick(View v) {
        activity.removeImage(this.layout);
    }
}
