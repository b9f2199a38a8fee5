/*
 * Runnable posted to the catalogue handler after a refresh to fire the catalogue's changed
 * notification.
 */
package com.obsadex.android.guopi.catalogue;

class NotifyAppsTask implements Runnable {
    final RefreshAllAppsTask refreshTask;

    NotifyAppsTask(final RefreshAllAppsTask rAAAR) {
        this.refreshTask = rAAAR;
    }

    @Override
    public void run() {
        this.refreshTask.catalogue.notifyChanged();
    }
}
