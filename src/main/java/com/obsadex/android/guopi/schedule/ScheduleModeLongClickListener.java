/*
 * Scrolls the owning TimeFlipperView once on a long press: id 100 calls scroll(true), id 101 calls
 * scroll(false), and it always returns true, consuming the press.
 */
package com.obsadex.android.guopi.schedule;

import android.view.View;
import android.widget.ImageButton;

class ScheduleModeLongClickListener implements View.OnLongClickListener {
    final TimeFlipperView owner;

    ScheduleModeLongClickListener(TimeFlipperView owner) {

        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        // Because of this cast, the listener may only be set on ImageButtons.
        ImageButton modeButton = (ImageButton) v;
        if (modeButton.getId() == 100) {
            owner.scroll(true);
        } else if (modeButton.getId() == 101) {
            owner.scroll(false);
        }
        return true;
    }
}
