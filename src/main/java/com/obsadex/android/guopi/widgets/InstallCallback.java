package com.obsadex.android.guopi.widgets;

import android.os.Handler;

import com.obsadex.android.common.CopyCallback;
import com.obsadex.android.common.FileUtils;

/**
 * Download callback for WidgetInstaller that moves both outcomes onto mainHandler. Completion
 * without a file posts the cannot-install toast; completion with a file reads its text, deletes it
 * and posts the install prompt with that text.
 */
class InstallCallback implements CopyCallback {

    final WidgetInstaller outer;

    InstallCallback(WidgetInstaller installer) {
        outer = installer;
    }

    @Override
    public void onComplete() {
        // new Handler() attaches to the looper of the thread running this callback.
        if (outer.mainHandler == null) {
			outer.mainHandler = new Handler();
        }

		outer.mainHandler.post(new CannotInstallRunnable(this));
    }

    @Override
    public void onCompleteWith(String filePath) {
        String file = FileUtils.readText(filePath);
        FileUtils.deleteFile(filePath);
        if (outer.mainHandler == null) {
			outer.mainHandler = new Handler();
        }

		outer.mainHandler.post(new ShowInstallRunnable(this, file));
    }
}
