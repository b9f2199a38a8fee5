/*
 * Runnable SlideLayout posts after a slide; it keeps its owner, and run does nothing.
 */
package com.obsadex.android.guopi.dashboard;

class TransitionTask implements Runnable {
    final SlideLayout owner;

    TransitionTask(SlideLayout slideLayout) {
        this.owner = slideLayout;
    }

    public void run() {}
}
