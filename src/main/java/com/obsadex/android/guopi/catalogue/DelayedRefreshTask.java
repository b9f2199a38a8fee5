/*
 * Debounces icon changes: each change cancels any pending catalogue refresh and reposts it two
 * seconds later, so a burst of changes yields one refresh.
 */
package com.obsadex.android.guopi.catalogue;

class DelayedRefreshTask implements IconListener {
    final LaunchableAppCatalogue catalogue;

    DelayedRefreshTask(final LaunchableAppCatalogue catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public void onIconChanged() {
        this.catalogue.handler.removeCallbacks(this.catalogue.refreshTask);
        this.catalogue.handler.postDelayed(this.catalogue.refreshTask, 2000);
    }
}
