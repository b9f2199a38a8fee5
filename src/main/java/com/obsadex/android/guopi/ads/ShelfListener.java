/*
 * Receives the shelf's close and app-selection events; ShelfLayout holds it statically.
 */
package com.obsadex.android.guopi.ads;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;

public interface ShelfListener
{
    void onShelfClosed();
    void onShelfAppSelected(LaunchableAppFolderInfo item);
}
