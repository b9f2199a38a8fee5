/*
 * Runs WidgetInstaller.downloadUpdate with the text a PostingCallback read from its downloaded
 * file; fileName holds that text, not a path.
 */
package com.obsadex.android.guopi.widgets;

class CallbackRunnable implements Runnable {
    private final String fileName;

    final PostingCallback owner;

    CallbackRunnable(PostingCallback callback, String file) {
        owner = callback;
        fileName = file;
    }

    @Override
    public void run() {
        owner.outer.downloadUpdate(fileName);
    }
}
