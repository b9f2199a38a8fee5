/*
 * Callback that WidgetUnderlayView invokes with the ProviderEntry the user tapped.
 */
package com.obsadex.android.guopi.home.content;

import com.obsadex.android.guopi.wallpaper.ProviderEntry;

public interface SelectionListener {

	void onSelected(ProviderEntry item);
}
