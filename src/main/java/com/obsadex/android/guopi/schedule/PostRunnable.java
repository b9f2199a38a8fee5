/*
 * Posts the owner's repeatRunnable to its handler, so it runs there.
 */
package com.obsadex.android.guopi.schedule;

class PostRunnable implements Runnable {
    final TimeFlipperView owner;

    PostRunnable(TimeFlipperView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.post(owner.repeatRunnable);
    }
}
