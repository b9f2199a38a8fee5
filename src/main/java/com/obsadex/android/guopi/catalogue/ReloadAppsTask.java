/*
 * Runnable that, when run, asks the catalogue to notify that its apps have loaded.
 */
package com.obsadex.android.guopi.catalogue;

class ReloadAppsTask implements Runnable {
    final LaunchableAppCatalogue catalogue;

    ReloadAppsTask(final LaunchableAppCatalogue catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public void run() {
        this.catalogue.notifyLoaded();
    }
}
