/*
 * Catalogue-side callback that drops folders that no longer need to exist. When a folder reports
 * an event and now holds one app or none, the catalogue removes it.
 */
package com.obsadex.android.guopi.catalogue;

import android.util.Log;

import com.obsadex.android.guopi.home.content.ItemCallback;
import com.obsadex.android.guopi.home.content.ObservableIconItem;

class FolderRemovalListener implements ItemCallback {
    final LaunchableAppCatalogue catalogue;

    FolderRemovalListener(final LaunchableAppCatalogue catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public void onItemEvent(final ObservableIconItem event) {
        if (event instanceof LaunchableAppFolderInfo) {
            final LaunchableAppFolderInfo folder = (LaunchableAppFolderInfo) event;
            Log.d("GuopiDebug.LaunchableAppCatalogue", "Folder State possibly remove:" + folder);

            // getSingleApp is non-null only when the folder holds exactly one app, so both one-app
            // and empty folders are removed.
            if ((folder.getSingleApp() != null) || (folder.isEmpty())) {
                Log.d("GuopiDebug.LaunchableAppCatalogue", "\tFolder State removed:" + folder);

                this.catalogue.removeFolder(folder, false);
            }
        }
    }
}
