package com.obsadex.android.guopi.drag;

// Starts the pending drag request once the hover delay has elapsed.
class HoverEndRunnable implements Runnable {
    final DragLayer layer;

    HoverEndRunnable(DragLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        layer.finishRequest();
        // Must follow finishRequest, which needs the request still set.
        layer.stopRequest();
    }
}
