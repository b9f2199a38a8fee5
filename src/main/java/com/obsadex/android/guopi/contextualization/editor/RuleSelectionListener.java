/*
 * Receives the WifiNetworkItem tapped in a selection grid, with a remove-button flag.
 */
package com.obsadex.android.guopi.contextualization.editor;

public interface RuleSelectionListener {
	void onSelectionChanged(WifiNetworkItem network, boolean removeButtonPressed);
}
