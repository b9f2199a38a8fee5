/*
 * Receives the title of the tab a TabBar commits when a touch is released.
 */
package com.obsadex.android.guopi.home.content;

public interface TabListener {
	void onTabSelected(String tabName);
}
