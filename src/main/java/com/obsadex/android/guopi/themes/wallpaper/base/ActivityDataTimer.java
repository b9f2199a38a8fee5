/*
 * One-shot thread that waits ThemeManager.TIMER_DELAY milliseconds, then saves and reloads the
 * manager's data; an interrupt during the wait skips both steps.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.util.Log;

class ActivityDataTimer extends Thread {

    final ThemeManager owner;

    ActivityDataTimer(ThemeManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(ThemeManager.TIMER_DELAY);
            owner.saveData();
            owner.reloadData();
        } catch (InterruptedException e) {
            Log.d("ActivityDataManager", "timer interrupted");
        }
    }
}
