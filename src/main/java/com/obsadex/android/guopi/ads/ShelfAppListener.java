/*
 * Forwards app selections from the left dashboard view to the shelf, which passes them on to its
 * static ShelfListener when one is set.
 */
package com.obsadex.android.guopi.ads;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;

class ShelfAppListener implements AppSelectListener {

    final ShelfLayout shelf;

    ShelfAppListener(ShelfLayout shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onAppSelected(LaunchableAppFolderInfo item) {
        shelf.notifyAppSelected(item);
    }
}
