package com.obsadex.android.guopi.widgets;

import com.obsadex.guopi.R;

/**
 * Posted to the main handler by InstallCallback.onComplete; shows a toast built from the
 * cannot-install string formatted with the installer's baseUrl.
 */
class CannotInstallRunnable implements Runnable {

    final InstallCallback owner;

	CannotInstallRunnable(InstallCallback installCallback) {
        owner = installCallback;
    }

    @Override
	public void run() {
        owner.outer
				.showToast(String.format(owner.outer.context.getResources().getString(
						R.string.widgetinstall_cannotinstall), owner.outer.baseUrl));
    }
}
