/*
 * Runnable posted after a refresh that removed apps, triggering the catalogue's removed
 * notification.
 */
package com.obsadex.android.guopi.catalogue;

class RemoveAppsTask implements Runnable {
    final RefreshAllAppsTask refreshTask;

    RemoveAppsTask(final RefreshAllAppsTask rAAAR) {
        this.refreshTask = rAAAR;
    }

    @Override
    public void run() {
        this.refreshTask.catalogue.notifyRemoved();
    }
}
