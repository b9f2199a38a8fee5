package com.obsadex.android.guopi.core;

/**
 * How fast the dashboard scrolls to a new position (RootView.animateScroll).
 */
public enum AnimSpeed {
	/**
	 * Listed from the quickest to the slowest scroll.
	 */
	FAST, MEDIUM, SLOW
}
