/*
 * Item callback bound to one folder: when an observed item fires, it only marks that folder for
 * redraw and does not notify the folder's own listeners.
 */
package com.obsadex.android.guopi.catalogue;

import com.obsadex.android.guopi.home.content.ItemCallback;
import com.obsadex.android.guopi.home.content.ObservableIconItem;

class FolderChangeForwarder implements ItemCallback {
    final LaunchableAppFolderInfo folder;

    FolderChangeForwarder(final LaunchableAppFolderInfo folder) {
        this.folder = folder;
    }

    @Override
    public void onItemEvent(final ObservableIconItem stateSource) {
        this.folder.markDirty();
    }
}
