/*
 * Five no-argument callbacks for added, removed, changed, reset and updated catalogue events.
 */
package com.obsadex.android.guopi.catalogue;

public interface AppCatalogueListener {
    void onAdded();

    void onRemoved();

    void onChanged();

    void onReset();

    void onUpdated();
}
