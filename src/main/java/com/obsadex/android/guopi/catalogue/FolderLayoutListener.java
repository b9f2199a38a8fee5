/*
 * Single callback a folder invokes with itself after its contents or title change.
 */
package com.obsadex.android.guopi.catalogue;

public interface FolderLayoutListener {
    void onFolderUpdated(LaunchableAppFolderInfo folder);
}
