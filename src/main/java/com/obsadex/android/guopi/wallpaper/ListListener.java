/*
 * Callbacks that ProviderRegistry sends when its list changes or when a picked image has been
 * saved.
 */
package com.obsadex.android.guopi.wallpaper;

import java.util.ArrayList;

public interface ListListener {
	void onWallpapersChanged(ArrayList arraylist);

	void onCleared();
}
