package com.obsadex.android.guopi.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the message field scroll its own text: while a finger is on it, the scrolling parent is
 * asked not to take the touch.
 */
class MessageTouchListener implements View.OnTouchListener {
    final FeedbackActivity activity;

    MessageTouchListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (v.getParent() != null) {
            // Down and move events keep the parent from intercepting; up and cancel release it so
            // the parent can scroll again.
            v.getParent().requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        // Returning false lets the field's own touch handling scroll its text.
        return false;
    }
}
