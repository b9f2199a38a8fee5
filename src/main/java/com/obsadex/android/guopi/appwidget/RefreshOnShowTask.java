package com.obsadex.android.guopi.appwidget;

import com.obsadex.android.guopi.catalogue.LaunchableAppCatalogue;

/** Reloads the host once the app catalogue is ready. */
class RefreshOnShowTask implements Runnable {
  final HostCallbacks host;

  RefreshOnShowTask(HostCallbacks host) {
    this.host = host;
  }

  @Override
  public void run() {
    // If the catalogue is not ready, the reload is skipped and nothing here retries it.
    if (LaunchableAppCatalogue.peekInstance().isReady()) {
      host.host.isInLayoutMode();
    }
  }
}
