/*
 * Scrolls the owning TimeFlipperView one step in the repeatUp direction, then posts repeatRunnable
 * again after repeatDelay milliseconds.
 */
package com.obsadex.android.guopi.schedule;

class RepeatRunnable2 implements Runnable {
    final TimeFlipperView owner;

    RepeatRunnable2(TimeFlipperView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scroll(owner.repeatUp);
        owner.handler.postDelayed(owner.repeatRunnable, owner.repeatDelay);
    }
}
