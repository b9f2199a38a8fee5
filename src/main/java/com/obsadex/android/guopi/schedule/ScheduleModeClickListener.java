/*
 * Turns a click into one scroll step of the owning TimeFlipperView: ids 99 and 100 call
 * scroll(true), ids 101 and 102 call scroll(false), and other ids do nothing.
 */
package com.obsadex.android.guopi.schedule;

import android.view.View;

class ScheduleModeClickListener implements View.OnClickListener {
    final TimeFlipperView owner;

    ScheduleModeClickListener(TimeFlipperView owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 99 || v.getId() == 100) {
            owner.scroll(true);
        } else if (v.getId() == 101 || v.getId() == 102) {
            owner.scroll(false);
        }
    }
}
