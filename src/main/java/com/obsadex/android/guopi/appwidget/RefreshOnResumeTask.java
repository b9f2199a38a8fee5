package com.obsadex.android.guopi.appwidget;

import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;

/**
 * Reloads the host once the app catalogue is ready.
 */
class RefreshOnResumeTask implements Runnable {
  final HostCallbacks host;

  RefreshOnResumeTask(HostCallbacks host) {
    this.host = host;
  }

  @Override
  public void run() {
    // Reloads only when the catalogue reports ready; otherwise the posted task does nothing.
    if (LaunchableAppCatalogue.peekInstance().isReady()) {
      host.host.isInLayoutMode();
    } //if
  } //run
} //RefreshOnResumeTask
