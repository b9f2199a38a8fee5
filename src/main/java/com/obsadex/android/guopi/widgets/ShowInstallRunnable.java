package com.obsadex.android.guopi.widgets;

/**
 * Posted by InstallCallback on the main handler to call promptInstall with the downloaded text;
 * fileName holds that text, not a path.
 */
class ShowInstallRunnable implements Runnable {
    private final String fileName;

    final InstallCallback owner;

    ShowInstallRunnable(InstallCallback installCallback, String file) {
        owner = installCallback;
        fileName = file;
    }

    @Override
    public void run() {
        owner.outer.promptInstall(fileName);
    }
}
