/*
 * Keeps the shelf in step with changes to the items placed on it. It updates shelf.items, each
 * item's slot state and the registration of the shelf's item callback. A folder that has become
 * empty, or a child folder, is taken off the shelf. Any other folder that is down to a single app
 * is swapped in place for that app. A cancelled shortcut is removed. After each such change the
 * shelf re-lays its slots and notifies its dashboard with a null item; every other event only
 * redraws.
 */
package com.obsadex.android.guopi.ads;

import android.util.Log;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;
import com.obsadex.android.guopi.catalogue.ShortcutInstance;
import com.obsadex.android.guopi.model.Item;
import com.obsadex.android.guopi.home.content.IconItem;
import com.obsadex.android.guopi.home.content.ItemCallback;
import com.obsadex.android.guopi.home.content.ObservableIconItem;

/**
 * Handles item events, choosing the handling by the runtime type of the changed item.
 */
class FolderChangeListener implements ItemCallback {
    final LaunchableAppShelfView shelf;

    FolderChangeListener(LaunchableAppShelfView shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onItemEvent(ObservableIconItem item) {
        if (item instanceof LaunchableAppFolderInfo) {
            LaunchableAppFolderInfo folder = (LaunchableAppFolderInfo) item;
            if (folder.getApps().size() > 0) {
            }
            Log.d("GuopiDebug.LaunchableAppShelfView", "Folder State Change: launcher: folder updated:" + folder.isChildFolder() + ":" + folder.isEmpty());
            // Only a folder that now holds a single app, or none, changes the shelf's structure;
            // any other folder change only redraws.
            if (folder.getSingleApp() != null || folder.isEmpty()) {
                // An empty folder or a child folder is removed outright, and its remaining app, if
                // there is one, is not put back on the shelf.
                if (folder.isChildFolder() || folder.isEmpty()) {
                    Log.d("GuopiDebug.LaunchableAppShelfView", "Folder State Change: launcher: folder updated linked");
                    this.shelf.removeSlotState((IconItem) folder);
                    // indexOfItem gives -1 when the folder is not on the shelf, so the removal is
                    // skipped rather than failing.
                    if (this.shelf.indexOfItem(folder) > -1) {
                        Log.d("GuopiDebug.LaunchableAppShelfView", "Removing folder via update!");
                        this.shelf.items.remove(this.shelf.indexOfItem(folder));
                    }
                    // Detaches the shelf's item callback, so later events from the removed folder
                    // no longer reach the shelf.
                    if (folder instanceof ObservableIconItem) {
                        folder.removeListener((ItemCallback) this.shelf.itemCallback);
                    }
                    // The slots are re-laid after the list changes, so they are computed without
                    // the folder.
                    this.shelf.layoutSlots();
                    // Tells the page its tray changed, so the model saves it without the removed folder.
                    this.shelf.dashboard.notifyItemChanged((Item) null);
                    return;
                }
                // A non-child folder left with exactly one app is swapped for that app at the same
                // position.
                Log.d("GuopiDebug.LaunchableAppShelfView", "Folder State Change: launcher: folder updated not linked");
                // The slot state of both the folder and its app is cleared before the swap.
                this.shelf.removeSlotState((IconItem) folder);
                if (folder.getSingleApp() != null) {
                    this.shelf.removeSlotState((IconItem) folder.getSingleApp());
                }
                // The index is taken before the removal so the app can go into the folder's old
                // position; e.g. a folder at index 2 is removed and its app is inserted at index
                // 2, so the other items keep their order.
                int i = this.shelf.indexOfItem(folder);
                if (i > -1) {
                    this.shelf.items.remove(folder);
                    this.shelf.dashboard.notifyItemChanged((Item) null);
                    if (folder.getSingleApp() != null) {
                        this.shelf.items.add(i, folder.getSingleApp());
                    }
                    this.shelf.dashboard.notifyItemChanged((Item) null);
                    if (folder instanceof ObservableIconItem) {
                        folder.removeListener((ItemCallback) this.shelf.itemCallback);
                    }
                    // The app now sits directly on the shelf, so it takes over the shelf's
                    // callback from the folder.
                    if (folder.getSingleApp() != null && (folder.getSingleApp() instanceof ObservableIconItem)) {
                        ((ObservableIconItem) folder.getSingleApp()).addListener(this.shelf.itemCallback);
                    }
                    this.shelf.layoutSlots();
                }
            } else {
                this.shelf.invalidate();
            }
        } else if (item instanceof ShortcutInstance) {
            ShortcutInstance shortcutInstance = (ShortcutInstance) item;
            // Only a cancelled shortcut is removed, but every shortcut event ends with a redraw.
            if (shortcutInstance.isCancelled()) {
                if (this.shelf.indexOfItem(shortcutInstance) > -1) {
                    this.shelf.items.remove(this.shelf.indexOfItem(shortcutInstance));
                }
                if (shortcutInstance instanceof ObservableIconItem) {
                    shortcutInstance.removeListener(this.shelf.itemCallback);
                }
                this.shelf.layoutSlots();
                this.shelf.dashboard.notifyItemChanged((Item) null);
            }
            this.shelf.invalidate();
        } else {
            // Items of any other type only redraw the shelf.
            this.shelf.invalidate();
        }
    }
}
