/*
 * Names the views the context window can switch between through showView.
 */
package com.obsadex.android.guopi.contextualization.editor;

public enum ContextViewType {
	RULES, RULES_SELECT, TIME, LOCATION, NETWORK, NFC, SPEED
}
