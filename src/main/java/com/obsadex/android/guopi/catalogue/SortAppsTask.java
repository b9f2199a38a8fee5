/*
 * Runnable posted after a refresh that added or re-sorted apps, triggering the updated
 * notification.
 */
package com.obsadex.android.guopi.catalogue;

class SortAppsTask implements Runnable {
    final RefreshAllAppsTask refreshTask;

    SortAppsTask(final RefreshAllAppsTask rAAAR) {
        this.refreshTask = rAAAR;
    }

    @Override
    public void run() {
        this.refreshTask.catalogue.notifyUpdated();
    }
}
