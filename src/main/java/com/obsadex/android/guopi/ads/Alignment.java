/*
 * Placement modes that decide where the folder view's layout positions the folder panel.
 */
package com.obsadex.android.guopi.ads;

public enum Alignment{
	CUSTOM,
	CENTER,
	BOTTOM;
	
}
