/*
 * Callback through which a shelf view reports the app item a user selected.
 */
package com.obsadex.android.guopi.ads;

import com.obsadex.android.guopi.catalogue.LaunchableAppFolderInfo;

public interface AppSelectListener {

    void onAppSelected(LaunchableAppFolderInfo item);
}
