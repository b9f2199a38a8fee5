package com.obsadex.android.guopi.appwidget;

import com.obsadex.android.guopi.catalogue.AppCatalogueListener;

/**
 * Listens to the app catalogue and reloads the host widget when it reports
 * changes.
 */
class HostCallbacks implements AppCatalogueListener {
  final AppLauncherWidget host;

  HostCallbacks(AppLauncherWidget host) {
    this.host = host;
  }

  @Override
  public void onAdded() {
    //Not required
  } //onAdded

  @Override
  public void onChanged() {
    //Not required
  } //onChanged

  @Override
  public void onRemoved() {
    // Only removals and updates reload the host, and the reload is posted to handler3 rather than
    // run inside the callback.
    host.uiHandler.post(new RefreshOnShowTask(this));
  } //onRemoved

  @Override
  public void onReset() {
    //Not required
  } //onReset

  @Override
  public void onUpdated() {
    host.uiHandler.post(new RefreshOnResumeTask(this));
  } //onUpdated
} //HostCallbacks
