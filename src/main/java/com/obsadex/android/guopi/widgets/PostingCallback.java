package com.obsadex.android.guopi.widgets;

import com.obsadex.android.common.CopyCallback;
import com.obsadex.android.common.FileUtils;

/**
 * Download callback that reads the downloaded file as text, deletes the file, and posts that text
 * to WidgetInstaller.downloadUpdate on taskHandler; completion without a file does nothing.
 */
class PostingCallback implements CopyCallback {

    final WidgetInstaller outer;

    PostingCallback(WidgetInstaller installer) {
        outer = installer;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onCompleteWith(String fileName) {
        String file = FileUtils.readText(fileName);
        FileUtils.deleteFile(fileName);
        outer.taskHandler.post(new CallbackRunnable(this, file));
    }
}
